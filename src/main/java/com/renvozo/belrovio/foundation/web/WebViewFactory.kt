/*
 * Creates or reuses the web view for a (Context) -> view factory. When WebScreenState already
 * holds a view, it detaches that view from its old parent, rewires the callbacks and visibility,
 * reattaches it, re-registers the host and returns it without loading anything. Otherwise it
 * creates a full-size CommonWebView, configures it the same way and loads url. Later URL changes
 * are left to WebViewUpdater.
 */
package com.renvozo.belrovio.foundation.web

import android.content.Context
import android.view.ViewGroup
import com.renvozo.webview.core.CommonWebView

class WebViewFactory(
    val state: WebScreenState,
    val onPageStarted: (Any?) -> Any?,
    val onScriptEvent: (Any?, Any?) -> Any?,
    val onPageFinished: (Any?) -> Any?,
    val onError: (Any?) -> Any?,
    val bouncesEnabled: Boolean,
    val settings: WebHost?,
    val url: String,
) : (Context) -> CommonWebView {
    override fun invoke(context: Context): CommonWebView {
        val oldWebView = state.webView
        // Removing the view from its old parent first lets the same view be added to a new
        // container.
        if (oldWebView != null) {
            (oldWebView.parent as? ViewGroup)?.removeView(oldWebView)
            configureWebView(oldWebView, onPageStarted, onScriptEvent, onPageFinished, onError)
            state.attachView(oldWebView)
            oldWebView.setWebViewVisible(bouncesEnabled)
            settings?.let { WebHostRegistry.setHost(oldWebView, it) }
            return oldWebView
        }
        return CommonWebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            configureWebView(
                webView = this,
                onPageStarted = onPageStarted,
                onScriptEvent = onScriptEvent,
                onPageFinished = onPageFinished,
                onError = onError,
            )
            setWebViewVisible(bouncesEnabled)

            state.attachView(this)
            settings?.let { WebHostRegistry.setHost(this, it) }
            state.loadPage(url)
        }
    }
}

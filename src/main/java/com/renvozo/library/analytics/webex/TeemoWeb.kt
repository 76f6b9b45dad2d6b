/*
 * Public entry points for hooking web views into analytics. One binds page tracking to an Activity
 * and its web view. The other installs one shared AB and event listener as the web-view defaults.
 */
package com.renvozo.library.analytics.webex

import android.app.Activity
import android.app.Application
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.DefaultListeners

/**
 *
 * Web 相关的 API
 *
 */
object TeemoWeb {
    const val TAG = "TeemoWeb"

    /**
     * [CommonWebView.setWebPageTimeEventListener] 是 **单次** 赋值，须注意覆盖问题
     */
    fun bindWebViewTrackPage(
        activity: Activity?,
        webView: CommonWebView?
    ) {
        // Binding needs the SDK context. That context is cast to Application below, so it must be
        // the application object.
        if (TeemoContext.instance() == null || TeemoContext.instance().getContext() == null) {
            TeemoLog.e(
                "${TAG}_bindWebViewTrackPage",
                "TeemoContext.instance() == null || TeemoContext.instance().getContext() == null"
            )
            return
        }
        if (activity == null || webView == null) {
            TeemoLog.e(
                "${TAG}_bindWebViewTrackPage",
                "activity=${activity}, webView=${webView}"
            )
            return
        }
        H5PageTrack.track(TeemoContext.instance().getContext() as Application, activity, webView)
    }

    fun initWebEX() {
        // A single instance serves as both the default AB-testing listener and the default event
        // tracker.
        val listener = TeemoScriptListener()
        DefaultListeners.defaultAbTestingListener = listener
        DefaultListeners.defaultTracker = listener
    }
}

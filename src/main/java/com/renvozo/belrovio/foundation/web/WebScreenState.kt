package com.renvozo.belrovio.foundation.web

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.CommonWebChromeClient
import app.billing.util.ClickUtils
import logging.PugLogger

class WebScreenState {
    /**
     * 当前 CommonWebView，用于 loadUrl。
     */
    var webView: CommonWebView? = null

    /**
     * 当前 CommonWebView 绑定的 Chrome client。
     */
    var chromeClient: CommonWebChromeClient? = null

    /**
     * 当前已经触发加载的 URL，用于判断 update 时是否需要重新 loadUrl。
     */
    var currentUrl: String? = null

    /**
     * 页面加载进度。
     */
    val progress: MutableIntState = mutableIntStateOf(0)

    /** The title the page set for its bar (setNavigationBarTitle); null until it sets one. */
    val title = mutableStateOf<String?>(null)

    /**
     * 用于控制 webView.onResume() / onPause()。
     */
    var resumed = true

    /**
     * 绑定 webView，并按当前 resumed 状态设置活跃/暂停状态。
     */
    fun attachView(view: CommonWebView) {
        webView = view
        chromeClient = view.webChromeClient as? CommonWebChromeClient
        // A view attached while the screen is paused starts paused, so its state follows the
        // lifecycle whichever comes first.
        if (resumed) view.onResume() else view.onPause()
    }

    /**
     * 释放并销毁当前 WebView。
     */
    fun release() {
        // The host is removed before destroy, so later lookups for this view find nothing. All
        // fields are cleared, so a new view needs attachView and loadPage again.
        webView?.let { view ->
            WebHostRegistry.removeHost(view)
            PugLogger.debug("BelrovioWebScreen", "[destroy] url=${ClickUtils.safeUriBaseString(view.url ?: currentUrl)}")
            view.stopLoading()
            view.destroy()
        }
        webView = null
        chromeClient = null
        currentUrl = null
    }

    /** Loads the current page again, as the retry button asks. */
    fun reload() {
        webView?.reload()
    }

    /**
     * 载入指定 url。
     */
    fun loadPage(url: String) {
        // currentUrl is set even when no view is attached yet, and WebViewUpdater will then not
        // load this url.
        currentUrl = url
        PugLogger.debug("BelrovioWebScreen", "[loadUrl] url=${ClickUtils.safeUriBaseString(url)}")
        webView?.loadUrl(url)
    }
}

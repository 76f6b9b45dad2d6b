/*
 * Calls the WebView's onResume or onPause only when visibility actually changes, so repeated calls
 * with the same value do nothing. The resumed flag is updated even when no WebView is attached.
 */
package com.renvozo.belrovio.foundation.web

/**
 * 将页面可见性同步到 WebView 的 onResume/onPause。
 */
internal fun WebScreenState.setWebScreenVisible(visible: Boolean) {
    if (resumed == visible) {
        return
    }
    resumed = visible
    webView?.let { webView ->
        if (visible) {
            webView.onResume()
        } else {
            webView.onPause()
        }
    }
}

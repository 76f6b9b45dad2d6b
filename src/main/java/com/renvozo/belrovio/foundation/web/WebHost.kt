/*
 * Declares the callbacks a hosting screen gives the web layer: URL overrides, route opening,
 * extras, back presses, the page title and activity results. Several answers come back through
 * callbacks.
 */
package com.renvozo.belrovio.foundation.web

import android.content.Intent
import com.renvozo.belrovio.foundation.routing.Route
import com.renvozo.webview.core.CommonWebView

internal interface WebHost {
    val isVisible: Boolean

    fun canGoBack(): Boolean

    fun shouldOverrideUrl(
        url: String,
        displayMode: WebDisplayMode,
        initialUrl: String,
    ): Boolean

    fun openRoute(
        route: Route,
        callback: (Boolean) -> Unit,
    )

    /**
     * Defaults to false, so a host that does not override it reports the extras as unhandled and
     * never calls the callback.
     */
    fun handleExtras(
        extras: Map<String, *>,
        callback: (WebHdPatternDownloadResult) -> Unit,
    ): Boolean = false

    fun handleBackPress(
        webView: CommonWebView,
        callback: ((Boolean) -> Unit) -> Unit,
    ): Boolean

    fun onReleased()

    /** The page set its bar's title. */
    fun onReceivedTitle(title: String) {}

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    )
}

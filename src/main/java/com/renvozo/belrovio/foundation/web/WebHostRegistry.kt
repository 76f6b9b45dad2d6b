/*
 * Maps each web view to its host under one lock. Views are held weakly, so their entries drop once
 * a view is collected.
 */
package com.renvozo.belrovio.foundation.web

import com.renvozo.webview.core.CommonWebView
import java.lang.ref.WeakReference
import java.util.WeakHashMap

internal object WebHostRegistry {
    val hosts = WeakHashMap<CommonWebView, WebHost>()
    var lastHost: WeakReference<WebHost>? = null

    @Synchronized
    fun getHost(webView: CommonWebView): WebHost? = hosts[webView]

    @Synchronized
    fun setHost(
        webView: CommonWebView,
        host: WebHost,
    ) {
        hosts[webView] = host
    }

    @Synchronized
    fun removeHost(webView: CommonWebView) {
        val removedHost = hosts.remove(webView)
        // This is an identity check, so lastHost is cleared only when it refers to the host just
        // removed.
        if (lastHost?.get() === removedHost) {
            lastHost = null
        }
    }
}

package web.bridge

import com.renvozo.belrovio.foundation.web.WebDisplayMode
import com.renvozo.belrovio.foundation.web.WebHostRegistry
import logging.PugLogger

/**
 * The bridge's openWebView on the UI thread: the page's WebHost opens [url] in [displayMode], and
 * the page is told whether it did.
 */
class PresetWebTaskRunnable(
    private val bridge: BelrovioBridge,
    private val url: String,
    private val displayMode: WebDisplayMode,
) : Runnable {
    override fun run() {
        val opened = runCatching {
            WebHostRegistry.getHost(bridge.webView)?.shouldOverrideUrl(url, displayMode, "") == true
        }.onFailure { throwable ->
            PugLogger.error("BelrovioBridge", "[openWebView] WebView 宿主执行失败", throwable)
        }.getOrDefault(false)
        if (opened) {
            bridge.callback(0, "ok", emptyMap())
        } else {
            bridge.callback(5000, "WebView 打开失败", emptyMap())
        }
    }
}

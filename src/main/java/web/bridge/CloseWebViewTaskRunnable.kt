package web.bridge

import com.renvozo.belrovio.foundation.web.WebHostRegistry
import logging.PugLogger

/**
 * The bridge's closeWebView on the UI thread: the page's WebHost closes it as on a back press, the
 * page itself having asked, and the page is told whether the close was taken.
 */
class CloseWebViewTaskRunnable(private val bridge: BelrovioBridge) : Runnable {
    override fun run() {
        val closing = runCatching {
            WebHostRegistry.getHost(bridge.webView)?.handleBackPress(bridge.webView) { confirm -> confirm(true) } == true
        }.onFailure { throwable ->
            PugLogger.error("BelrovioBridge", "[closeWebView] WebView 宿主执行失败", throwable)
        }.getOrDefault(false)
        if (closing) {
            bridge.callback(0, "ok", emptyMap())
        } else {
            bridge.callback(5000, "WebView 关闭失败", emptyMap())
        }
    }
}

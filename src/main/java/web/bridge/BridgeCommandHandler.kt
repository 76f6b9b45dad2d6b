/*
 * Accepts a URI only when a web view is present, the scheme is exactly "mtcommand" and the host
 * matches "belrovioBridge" in any case; a null host compares as unequal. handleUri builds a
 * BelrovioBridge, attaches the view's command script listener before execute, and returns whether
 * the run succeeded.
 */
package web.bridge

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.UrlScript
import logging.PugLogger

/**
 * 实现 JS 调用 App 的核心入口，处理 mtcommand://belrovioBridge 协议的调用
 */
class BridgeCommandHandler : UrlScript() {

    override fun canHandleUri(
        webView: CommonWebView?,
        uri: Uri,
    ): Boolean = webView != null && uri.scheme == "mtcommand" &&
            uri.host.equals("belrovioBridge", ignoreCase = true)

    override fun handleUri(
        activity: Activity,
        webView: CommonWebView?,
        uri: Uri,
    ): Boolean = webView?.let {
        // runCatching catches any Throwable from construction or execution; it is logged and
        // turned into false, and a null webView also gives false.
        runCatching {
            BelrovioBridge(activity, it, uri).apply {
                setCommandScriptListener(it.getMTCommandScriptListener())
            }.execute()
        }.onFailure {
            PugLogger.error("BelrovioBridge", "[execute] JSBridge 执行失败", it)
        }.isSuccess
    } ?: false
}

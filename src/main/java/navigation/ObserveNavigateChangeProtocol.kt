package navigation

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult

/**
 * observeNavigateChange: while the page proxies back or close (setNavigateConfig), each press
 * of the container's back or close is sent to the page as "back" or "close".
 */
class ObserveNavigateChangeProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, webView, uri) {

    override fun isNeedProcessInterval(): Boolean = false

    override fun execute(): Boolean {
        val webView = webView ?: return true
        webView.setNavigationListener(object : CommonWebView.NavigationListener {
            override fun onNavigatorClose() = send("close")

            override fun goBack() = send("back")
        })
        return true
    }

    private fun send(type: String) {
        evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(), mapOf("type" to type)))
    }
}

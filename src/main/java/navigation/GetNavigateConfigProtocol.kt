package navigation

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.navigation.NavigatorProxyProtocol

/**
 * getNavigateConfig: the back and close proxy flags that setNavigateConfig stored.
 */
class GetNavigateConfigProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, webView, uri) {

    override fun isNeedProcessInterval(): Boolean = false

    override fun execute(): Boolean {
        val webView = webView ?: return true
        val navigation = NavigatorProxyProtocol.Navigation().apply {
            navigatorBack = webView.isNavigatorBack()
            navigatorClose = webView.isNavigatorClose()
        }
        evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(), navigation))
        return true
    }
}

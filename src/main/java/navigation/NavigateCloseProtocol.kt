package navigation

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult

/**
 * navigateClose: answers the page, then closes the web page as closeWebview does.
 */
class NavigateCloseProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, webView, uri) {

    override fun isNeedProcessInterval(): Boolean = true

    override fun execute(): Boolean {
        evaluateJavascript(WebViewResult(handlerCode, ResponseMeta()))
        val activity = activity ?: return true
        mCommandScriptListener?.closeWebView(activity) ?: activity.finish()
        return true
    }
}

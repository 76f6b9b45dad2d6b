/*
 * Answers a page's request for a WebView token. execute replies 401001 in basic mode. It also
 * replies 401001 for a non-whitelisted page while security checks are on. With no login service
 * registered, it records a tracking event and replies 403. Otherwise it asks the login service for
 * the token and relays the asynchronous result to the page.
 */
package webview.account

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.login.MTAccountLoginManager
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.WebH5ModularUtils
import java.util.HashMap

/**
 * H5 主动调用获取 WebView Token。
 */
class GetWebViewTokenProtocol(
    activity: Activity,
    webView: CommonWebView,
    protocolUri: Uri
) : BaseCommandScript(activity, webView, protocolUri) {

    override fun isNeedProcessInterval(): Boolean = false

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(null, 401001, "Disagree Privacy Policy")))
            return true
        }
        if (CommonWebView.isSecurityCheckEnabled()) {
            // With no WebView the call ends without any reply to the page.
            val currentWebView = webView ?: return true
            if (!WebH5ModularUtils.isWhiteListUrl(currentWebView.url)) {
                evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(null, 401001, "Disagree Privacy Policy")))
                return true
            }
        }
        val loginService = MTAccountLoginManager.loginService
        if (loginService == null) {
            try {
                val param = HashMap<String, String>()
                param["current_url"] = webView?.url ?: ""
                // A tracking failure is swallowed so that the 403 reply below is still sent.
                eventListener.trackEvent(0, 0, "WEB_VIEW_MTACCOUNT_NOT_INITIALIZED", param)
            } catch (ignored: Exception) {
            }
            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    ResponseMeta(null, 403, "Scheme Not Support")
                )
            )
            return true
        }
        // The reply carries a null callback id and the service's code and message. A null params
        // becomes an empty map.
        loginService.getWebViewToken(object : MTAccountLoginManager.LoginCallback {
            override fun onResult(code: Int, message: String, params: Any?) {
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(null, code, message),
                        params ?: emptyMap<String, Any>()
                    )
                )
            }
        })
        // true is returned on every path, here before the token result has arrived.
        return true
    }
}

package webview.account

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.login.MTAccountLoginManager
import com.renvozo.webview.mtscript.z_2
import com.renvozo.webview.protocol.g_2
import com.renvozo.webview.protocol.p
import com.renvozo.webview.utils.f
import java.util.HashMap

/**
 * H5 主动调用获取 WebView Token。
 */
class GetWebViewTokenProtocol(
    activity: Activity,
    webView: CommonWebView,
    protocolUri: Uri
) : z_2(activity, webView, protocolUri) {

    override fun isNeedProcessInterval(): Boolean = false

    override fun execute(): Boolean {
        // In basic mode the page gets error 401001 and no token is requested.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(p(handlerCode, g_2(null, 401001, 28, "Disagree Privacy Policy")))
            return true
        }
        if (CommonWebView.isSecurityCheckEnabled()) {
            // With security checks on, a missing WebView ends the call with no reply to the page.
            val currentWebView = webView ?: return true
            // Pages whose URL fails this check get the same 401001 reply as basic mode.
            if (!f.p(currentWebView.url)) {
                evaluateJavascript(p(handlerCode, g_2(null, 401001, 28, "Disagree Privacy Policy")))
                return true
            }
        }
        val loginService = MTAccountLoginManager.b
        if (loginService == null) {
            // Tracking errors are swallowed so the 403 reply below is still sent.
            try {
                val param = HashMap<String, String>()
                param["current_url"] = webView?.url ?: ""
                eventListener.trackEvent(0, 0, "WEB_VIEW_MTACCOUNT_NOT_INITIALIZED", param)
            } catch (ignored: Exception) {
            }
            evaluateJavascript(
                p(
                    handlerCode,
                    g_2(
                        null,
                        403,
                        28,
                        "Scheme Not Support"
                    )
                )
            )
            return true
        }
        // The token reply carries no callback id; null params become an empty map.
        loginService.getWebViewToken(object : MTAccountLoginManager.a_2 {
            override fun a(code: Int, message: String, params: Any?) {
                evaluateJavascript(
                    p(
                        handlerCode,
                        g_2(
                            null,
                            code,
                            28,
                            message
                        ),
                        params ?: emptyMap<String, Any>()
                    )
                )
            }
        })
        return true
    }
}

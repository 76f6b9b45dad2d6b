/*
 * Sends a login result back to the page through the protocol, tagged with the callbackId given at
 * construction so the page can match the reply. A null params becomes an empty map.
 */
package webview.account

import com.renvozo.webview.login.MTAccountLoginManager
import com.renvozo.webview.protocol.account.MTAccountLoginProtocol
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult

/**
 * MTAccountLoginManager 登录回调的实现。
 * 将登录结果统一回传到前端。
 */
class AccountLoginCallback(
    val protocol: MTAccountLoginProtocol,
    val callbackId: String
) : MTAccountLoginManager.LoginCallback {
    override fun onResult(code: Int, message: String, params: Any?) {
        protocol.evaluateJavascript(
            WebViewResult(
                protocol.handlerCode,
                ResponseMeta(callbackId, code, message),
                params ?: emptyMap<String, Any>()
            )
        )
    }
}

package webview.account

import com.renvozo.webview.login.MTAccountLoginManager
import com.renvozo.webview.protocol.account.MTAccountLoginProtocol
import com.renvozo.webview.protocol.g_2
import com.renvozo.webview.protocol.p

/**
 * MTAccountLoginManager 登录回调的实现。
 * 将登录结果统一回传到前端。
 */
class AccountLoginCallback(
    val protocol: MTAccountLoginProtocol,
    val callbackId: String
) : MTAccountLoginManager.a_2 {
    /**
     * Every login result goes to the page under the stored callbackId; null params are sent as an
     * empty map.
     */
    override fun a(code: Int, message: String, params: Any?) {
        protocol.evaluateJavascript(
            p(
                protocol.handlerCode,
                g_2(
                    callbackId,
                    code,
                    24,
                    message
                ),
                params ?: emptyMap<String, Any>()
            )
        )
    }
}

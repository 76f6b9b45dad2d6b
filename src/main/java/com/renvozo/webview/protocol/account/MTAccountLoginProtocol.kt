/*
 * Starts an account login on behalf of a web page. After the basic-mode refusal, it always waits
 * for the page's raw parameter string, and only inside that callback does it check for an activity
 * and a login service. If no service is registered, it records a tracking event with the current
 * URL and replies 403, echoing the raw params. Otherwise the command hands the activity, the
 * params and an AccountLoginCallback built from this command to startLogin, and sends no reply
 * itself on that path.
 */
package com.renvozo.webview.protocol.account

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.login.MTAccountLoginManager
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import java.util.HashMap
import webview.account.AccountLoginCallback

class MTAccountLoginProtocol(activity: Activity?, webView: CommonWebView?, uri: Uri?) :
    BaseCommandScript(activity, webView, uri) {
    /**
     * True opts this command into the base class's interval handling.
     */
    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Declares no fields; it only gives JsonParamCallback a target type, and the parsed model is
     * ignored.
     */
    class Data : UnProguard

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    ResponseMeta(
                        code = 401001,
                        message = "Disagree Privacy Policy"
                    )
                )
            )
            return true
        }

        requestParams1(object : JsonParamCallback<Data>(Data::class.java) {
            override fun notify(value: String) {
                // A null activity is checked only once the params arrive and ends the callback
                // without any reply to the page.
                val activity = activity ?: return
                val loginService = MTAccountLoginManager.loginService
                if (loginService == null) {
                    // 账号模块未初始化时埋点
                    try {
                        val eventMap = HashMap<String, String>()
                        // A null webView or null URL is recorded as an empty string.
                        eventMap["current_url"] = webView?.url ?: ""
                        eventListener.trackEvent(
                            0,
                            0,
                            "WEB_VIEW_MTACCOUNT_NOT_INITIALIZED",
                            eventMap
                        )
                    } catch (e: Exception) {
                    }

                    evaluateJavascript(
                        WebViewResult(
                            handleCode = handlerCode,
                            meta = ResponseMeta(
                                params = value,
                                code = 403,
                                message = "Scheme Not Support"
                            )
                        )
                    )
                    return
                }

                // The same raw string goes to both the service and the callback.
                loginService.startLogin(activity, value, AccountLoginCallback(this@MTAccountLoginProtocol, value))
            }

            override fun onReceiveValue(model: Data?) {
            }
        })
        return true
    }
}

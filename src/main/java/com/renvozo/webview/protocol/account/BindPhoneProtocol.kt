/*
 * Lets a web page bind a phone number through the account login service and sends the service's
 * result back to the page under its handlerCode. The command refuses early in basic mode (401001,
 * "Disagree Privacy Policy") and when no login service is registered (403, "Scheme Not Support").
 * A missing activity ends it with no reply. MTAccountLoginManager.getSupportVersion() picks the
 * bindPhoneNumber overload: 0 calls the activity-only form at once, while any other value first
 * waits for the page's raw parameter string from requestParams1 and passes it along.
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

/**
 * 绑定手机号。
 */
class BindPhoneProtocol(activity: Activity?, view: CommonWebView?, uri: Uri?) :
    BaseCommandScript(activity, view, uri) {

    /**
     * Opts this command into the base class's interval handling, unlike the AIGC protocols in this
     * package, which return false.
     */
    override fun isNeedProcessInterval(): Boolean {
        return true
    }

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
        // With no activity the command still reports true, but the page never gets a reply.
        val targetActivity = activity ?: return true
        val loginService = MTAccountLoginManager.loginService
        if (loginService == null) {
            evaluateJavascript(
                WebViewResult(
                    handleCode = handlerCode,
                    meta = ResponseMeta(
                        code = 403,
                        message = "Scheme Not Support"
                    )
                )
            )
            return true
        }
        if (MTAccountLoginManager.getSupportVersion() == 0) {
            loginService.bindPhoneNumber(
                targetActivity,
                object : MTAccountLoginManager.LoginCallback {

                    // Code and message are passed on unchanged, and a null data becomes an empty
                    // map, so the page always gets a response object.
                    override fun onResult(code: Int, message: String, data: Any?) {
                        evaluateJavascript(
                            WebViewResult(
                                handleCode = handlerCode,
                                meta = ResponseMeta(
                                    code = code,
                                    message = message
                                ),
                                response = data ?: emptyMap<String, Any>()
                            )
                        )
                    }
                })
        } else {
            // 将 h5 传入的原始参数交给登录服务
            requestParams1(object : JsonParamCallback<Data>(Data::class.java) {
                // Only the raw JSON string from the page is used here, so the service gets exactly
                // what the page sent.
                override fun notify(value: String) {
                    loginService.bindPhoneNumber(
                        targetActivity,
                        value,
                        object : MTAccountLoginManager.LoginCallback {

                            override fun onResult(code: Int, message: String, data: Any?) {
                                evaluateJavascript(
                                    WebViewResult(
                                        handleCode = handlerCode,
                                        meta = ResponseMeta(
                                            code = code,
                                            message = message
                                        ),
                                        response = data ?: emptyMap<String, Any>()
                                    )
                                )
                            }
                        })
                }

                // Data declares no fields, so the parsed model carries nothing and this callback
                // does nothing.
                override fun onReceiveValue(model: Data?) {
                }
            })
        }

        return true
    }

    /**
     * Empty type that exists only so JsonParamCallback has a class to parse into.
     */
    class Data : UnProguard
}

/*
 * Reports to abTestingListener the A/B-testing codes a web page says the user has entered. execute
 * hands a JsonParamCallback to requestParams1, and its onReceiveValue receives the decoded
 * RequestParams. A non-empty codes array is passed to enterABTestingCodes inside a coroutine
 * launched on the view's scope with the main dispatcher. Each outcome is answered by passing a
 * WebViewResult tagged with handlerCode to evaluateJavascript.
 */
package com.renvozo.webview.protocol.teemo

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 报告用户进入的AB测试code
 */
class ReportABTestingProtocol(activity: Activity, commonWebView: CommonWebView, uri: Uri)
    : BaseCommandScript(activity, commonWebView, uri) {

    /**
     * Returns true without waiting for the callback, so any reply to the page is sent later from
     * onReceiveValue.
     */
    override fun execute(): Boolean {
        requestParams1(JsonParamCallback())
        return true
    }

    inner class JsonParamCallback : BaseCommandScript.JsonParamCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(model: RequestParams) {
            // Without a webView there is no scope to launch in, so the call ends without sending
            // any reply.
            val ws = webView ?: return
            val codes = model.codes
            // A missing array and an empty one both take the else branch, which replies with code
            // 500 and no message.
            if (codes != null && codes.isNotEmpty()) {
                ws.getViewScope().launch(Dispatchers.Main) {
                    try {
                        abTestingListener.enterABTestingCodes(ws.context, codes)
                        val successResult = WebViewResult(handlerCode, ResponseMeta())
                        evaluateJavascript(successResult)
                    } catch (e: ProtocolException) {
                        // A ProtocolException keeps its own code and message, while any other
                        // exception is reported as code 500 with its message.
                        val errorResult = WebViewResult(handlerCode, ResponseMeta(code = e.code, message = e.message))
                        evaluateJavascript(errorResult)
                    } catch (e: Exception) {
                        val errorResult = WebViewResult(handlerCode, ResponseMeta(code = 500, message = e.message))
                        evaluateJavascript(errorResult)
                    }
                }
            } else {
                val errorResult = WebViewResult(handlerCode, ResponseMeta(code = 500))
                evaluateJavascript(errorResult)
            }

        }
    }

    class RequestParams : UnProguard {
        @SerializedName("codes")
        var codes: IntArray? = null
    }


    override fun isNeedProcessInterval(): Boolean {
        return false
    }

}

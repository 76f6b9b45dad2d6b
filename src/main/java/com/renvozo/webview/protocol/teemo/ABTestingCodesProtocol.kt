/*
 * Returns the app's A/B testing codes to a page. `execute` asks for the JSON parameters, and the
 * receiver launches a main-thread coroutine in the web view's scope. That coroutine asks
 * `abTestingListener` for the codes, passing the page's `excludePublishedCodes` flag. The codes
 * come back as `{"codes": [...]}` with a default meta. Failures are turned into error replies, so
 * the page gets an answer either way.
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

class ABTestingCodesProtocol(activity: Activity, view: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, view, uri) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams<RequestParam>(AbTestingParamsReceiver())
        return true
    }

    private inner class AbTestingParamsReceiver : JsonParamCallback<RequestParam>(RequestParam::class.java) {
        override fun onReceiveValue(t: RequestParam) {
            // With no web view, nothing is launched and the page gets no reply.
            webView?.apply {
                getViewScope().launch(Dispatchers.Main) {
                    try {
                        val codes: IntArray = abTestingListener.getABTestingCodes(context, t.excludePublishedCodes)
                        evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(), mapOf("codes" to codes)))
                    } catch (protocolException: ProtocolException) {
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                ResponseMeta(code = protocolException.code, message = protocolException.message)
                            )
                        )
                    } catch (e: Exception) {
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                ResponseMeta(code = 500, message = e.message)
                            )
                        )
                    }
                }
            }
        }
    }

    class RequestParam : UnProguard {
        /**
         * Defaults to false when the page leaves the field out.
         */
        @SerializedName("excludePublishedCodes")
        var excludePublishedCodes = false
    }
}

/*
 * Moves the web view back through its history at the page's request. execute asks for the
 * parameters and then immediately sends a result with empty meta. The callback sends a second
 * result that echoes the parsed parameters once the navigation has been attempted.
 */
package com.renvozo.webview.protocol.navigation

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class NavigateToBackProtocol(activity: Activity, webView: CommonWebView, uri: Uri) : BaseCommandScript(activity, webView, uri) {

    override fun execute(): Boolean {
        requestParams1<RequestParams>(NavigateBackCallback())

        val resultData = WebViewResult(handlerCode, ResponseMeta())
        evaluateJavascript(resultData)
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    private inner class NavigateBackCallback : BaseCommandScript.JsonParamCallback<RequestParams>(RequestParams::class.java) {

        override fun onReceiveValue(model: RequestParams) {
            val webView = this@NavigateToBackProtocol.webView ?: return
            // Delta is negated so that a positive value moves backward. For example, delta 2
            // becomes goBackOrForward(-2) when two earlier entries exist.
            if (webView.canGoBackOrForward(-model.delta)) {
                webView.goBackOrForward(-model.delta)
            } else {
                // currentIndex counts the entries behind the current page. With index 3 and delta
                // 5, the web view goes back 3 steps to the first entry. At index 0 it stays put.
                val listSize = webView.copyBackForwardList().currentIndex
                if (listSize > 0) {
                    webView.goBackOrForward(-listSize)
                }
            }

            val resultData = WebViewResult(this@NavigateToBackProtocol.handlerCode, ResponseMeta(params = model))
            this@NavigateToBackProtocol.evaluateJavascript(resultData)
        }
    }

    class RequestParams : UnProguard {
        /**
         * Stays at 1, a single step back, when the JSON has no delta field.
         */
        @SerializedName("delta")
        var delta = 1
    }

}

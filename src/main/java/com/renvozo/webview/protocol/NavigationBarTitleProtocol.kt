/*
 * Forwards a title sent by the page to the script listener's onReceivedTitle, then echoes the
 * parsed data back to the page. The callback does nothing, and sends no reply, when the web view
 * is gone.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard

class NavigationBarTitleProtocol(activity: Activity?, mWebView: CommonWebView?, protocolUri: Uri?) : BaseCommandScript(activity, mWebView, protocolUri) {

    override fun execute(): Boolean {
        requestParams1(NavigationBarTitleCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    inner class NavigationBarTitleCallback : JsonParamCallback<NavigationBarTitleData>(NavigationBarTitleData::class.java) {
        override fun onReceiveValue(model: NavigationBarTitleData) {
            val data = model
            webView?.run {
                getMTCommandScriptListener()?.onReceivedTitle(this, data.title)
                evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(params = data)))
            }
        }
    }

    class NavigationBarTitleData : UnProguard {
        /**
         * A JSON body without "title" leaves the empty default, which is still forwarded to the
         * listener.
         */
        @SerializedName("title")
        var title: String = ""
    }
}

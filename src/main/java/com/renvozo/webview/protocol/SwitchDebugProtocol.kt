/*
 * Turns web debugging on or off at a page's request. The flag goes to three places: the view's
 * command listener, WebView content debugging for the whole process, and CommonWebView's log
 * writing. The resulting log state is then reported back to the page.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import java.util.HashMap

/**
 * 开关web调式
 */
class SwitchDebugProtocol(activity: Activity?, view: CommonWebView?, uri: Uri?)
    : BaseCommandScript(activity, view, uri) {
    override fun execute(): Boolean {
        requestParams(SwitchDebugCallback())
        return true
    }

    inner class SwitchDebugCallback : BaseCommandScript.JsonParamCallback<SwitchDebugData>(SwitchDebugData::class.java) {
        override fun onReceiveValue(proguard: SwitchDebugData) {
            val requestParams: SwitchDebugData = proguard as SwitchDebugData
            // No reply is sent if the view is gone.
            val webView = this@SwitchDebugProtocol.webView ?: return
            (webView as CommonWebView).getMTCommandScriptListener()?.enableDebug(requestParams.enableDebug)
            // This setting applies to every WebView in the app process, not only this one.
            WebView.setWebContentsDebuggingEnabled(requestParams.enableDebug)
            CommonWebView.setWriteLog(requestParams.enableDebug)
            var resultDate = HashMap<String, Any>()
            // The reply reads the log state back from CommonWebView rather than echoing the
            // request.
            resultDate["enableDebug"] = CommonWebView.isWriteLog()
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(requestParams), resultDate))
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class SwitchDebugData : UnProguard {
        @SerializedName("enableDebug")
        var enableDebug: Boolean = false
    }
}

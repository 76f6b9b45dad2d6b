/*
 * Answers a page's question of whether a given protocol and pathname can be handled. It builds a
 * URI from them and checks three sources in turn: local command scripts through ScriptDispatcher,
 * the registered UrlScript interceptors, then the web view's listener. The answer goes back to the
 * page as a supported flag through evaluateJavascript.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.mtscript.ScriptDispatcher
import com.renvozo.webview.mtscript.UrlScript
import com.renvozo.webview.utils.UnProguard

/**
 * 检测指定功能是否支持
 */
class SupportProtocol(activity: Activity?, view: CommonWebView?, uri: Uri?)
    : BaseCommandScript(activity, view, uri) {
    /**
     * Parameters arrive later in ExecuteCallback, and returning true marks the command as handled.
     */
    override fun execute(): Boolean {
        requestParams(ExecuteCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    inner class ExecuteCallback : JsonParamCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(proguard: RequestParams) {

            val requestParams = proguard as RequestParams
            // If the view or activity is gone, no reply is sent to the page.
            val webView = this@SupportProtocol.webView ?: return
            val activity = this@SupportProtocol.activity ?: return

            val uri = Uri.Builder()
                    .scheme(requestParams.protocol)
                    .authority(requestParams.pathname)
                    .build()

            // The search stops at the first source that matches, so later sources are not
            // consulted once hit is true.
            var hit = false
            // 查找本地的 mt-script
            if (ScriptDispatcher.resolveScript(activity, webView, uri) != null) {
                hit = true
            } else {
                // 查找本地拦截器
                for (scheme in UrlScript.getScripts()) {
                    if (scheme.canHandleUri(webView, uri)) {
                        hit = true
                        break
                    }
                }

                // 查找业务方拦截器
                if (!hit) {
                    webView.getCommonWebViewListener()?.let {
                        if (it.isScriptSupport(webView, uri)) {
                            hit = true
                        }
                    }
                }
            }

            // The reply body is a single-entry map, {"supported": hit}.
            val result = WebViewResult(handleCode = handlerCode, meta = ResponseMeta(requestParams, 0),
                    response = mapOf("supported" to hit))
            evaluateJavascript(result)
        }
    }

    class RequestParams : UnProguard {
        @SerializedName("protocol")
        var protocol: String = ""

        @SerializedName("pathname")
        var pathname: String = ""
    }
}

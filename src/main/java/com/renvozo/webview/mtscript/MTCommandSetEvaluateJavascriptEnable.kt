/*
 * Handles a page command that turns the web view's running of outside JavaScript on or off. The
 * JSON parameters are parsed into Data, the flag is set on the web view, and the default command
 * reply is posted back to the page.
 */
package com.renvozo.webview.mtscript

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

/**
 * 设置是否允许执行外部的 js 代码
 */
class MTCommandSetEvaluateJavascriptEnable(activity: Activity?, webView: CommonWebView?, data: Uri?)
    : BaseCommandScript(activity, webView, data) {

    override fun execute(): Boolean {
        requestParams1(EvaluateEnableCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    data class Data(@SerializedName("value") val evaluateJavascriptEnable: Boolean = false) : UnProguard

    inner class EvaluateEnableCallback
        : BaseCommandScript.JsonParamCallback<Data>(Data::class.java) {
        override fun onReceiveValue(obj: Data) {
            val data = obj as Data
            val script = this@MTCommandSetEvaluateJavascriptEnable
            // Without a web view, the command ends without a reply to the page.
            val webView = script.webView ?: return
            webView.setEvaluateJavascriptEnable(data.evaluateJavascriptEnable)
            // 回调给 js
            script.evaluateJavascript(script.defaultCmdJsPost)
        }
    }
}

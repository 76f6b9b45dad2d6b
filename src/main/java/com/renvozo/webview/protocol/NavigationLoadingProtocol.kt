/*
 * Shows or hides the host's navigation-bar loading indicator based on the command URI's host, then
 * always replies to the page with a default success result. Any host other than "showLoading",
 * including null, hides the indicator. With no command-script listener, only the reply is sent.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript

/**
 * 显示／隐藏导航栏加载
 */
class NavigationLoadingProtocol(activity: Activity?, val commonWebView: CommonWebView, uri: Uri?) :
    BaseCommandScript(activity, commonWebView, uri) {
    override fun execute(): Boolean {
        val host = protocolUri.host
        val commandListener = commonWebView.getMTCommandScriptListener()
        if ("showLoading" == host) {
            commandListener?.showNavigationBarLoading()
        } else {
            commandListener?.hideNavigationBarLoading()
        }

        val resultOk = WebViewResult(
            handlerCode,
            ResponseMeta(),
        )
        evaluateJavascript(resultOk)
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}

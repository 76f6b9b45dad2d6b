/*
 * Lets the page take over the back and close actions. The flags parsed from the request are stored
 * on the web view, and then the same flags are echoed in the result sent back to the page.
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

class NavigatorProxyProtocol(activity: Activity, webView: CommonWebView, uri: Uri) : BaseCommandScript(activity, webView, uri) {

    override fun execute(): Boolean {
        requestParams<Navigation>(NavigatorProxyCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    private inner class NavigatorProxyCallback : BaseCommandScript.JsonParamCallback<Navigation>(Navigation::class.java) {

        override fun onReceiveValue(navigation: Navigation) {
            val webView = this@NavigatorProxyProtocol.webView ?: return
            // Both flags are written on every call, so a request that leaves one out resets it to
            // false.
            webView.setNavigatorBack(navigation.navigatorBack)
            webView.setNavigatorClose(navigation.navigatorClose)

            this@NavigatorProxyProtocol.evaluateJavascript(WebViewResult(this@NavigatorProxyProtocol.handlerCode, ResponseMeta(params = navigation)))
        }

    }

    class Navigation : UnProguard {
        /**
         * The JSON keys proxyBack and proxyClose are mapped onto navigatorBack and navigatorClose.
         */
        @SerializedName("proxyBack")
        var navigatorBack: Boolean = false

        @SerializedName("proxyClose")
        var navigatorClose: Boolean = false
    }

}

/*
 * Answers a page's video preview request with a URI the page can load in place of the raw path.
 * Receiver reads the src parameter and replies 404 when it is empty or the file is not available.
 * Otherwise it returns the built URI under the key path with code 0.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebViewUtils

class PreviewVideoProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, webView, uri) {

    override fun execute(): Boolean {
        requestParams(Receiver())
        // Unlike the compress and info commands, this one does no basic-mode check before reading
        // the parameters.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    inner class Receiver : JsonParamCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(params: RequestParams) {
            val webView = getWebView() ?: return

            if (params.src.isEmpty() || !WebViewUtils.isFileAvailable(
                    webView.context,
                    params.src
                )
            ) {
                WebViewResult(
                    handlerCode,
                    ResponseMeta(params, 404, "file not found.")
                ).let { evaluateJavascript(it) }
                return
            }

            val result = Uri.Builder()
                .scheme("mt-hogger-preview")
                .authority("video")
                .appendQueryParameter("file", params.src)
                .build().toString()

            WebViewResult(
                handlerCode,
                ResponseMeta(params, 0, ""),
                mapOf("path" to result)
            ).let {
                evaluateJavascript(it)
            }
        }
    }

    /**
     * Gson fills src from the JSON; if the key is absent, src stays empty and the request fails
     * with 404.
     */
    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""
    }
}

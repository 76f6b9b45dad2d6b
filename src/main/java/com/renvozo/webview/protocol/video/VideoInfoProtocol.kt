/*
 * Returns metadata for a local video file to the page. After the basic-mode refusal, Receiver
 * reads src and moves the work off the main thread in the web view's scope. There it checks the
 * file, asks videoScriptListener.getVideoInfo for the data, and replies with that data as the
 * result payload. A missing file yields 404, and any exception from the lookup yields 500 with the
 * exception text.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoInfoProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, webView, uri) {

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            WebViewResult(
                handlerCode,
                ResponseMeta(null, 401001, "Disagree Privacy Policy")
            ).let { evaluateJavascript(it) }
            return true
        }
        requestParams(Receiver())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    inner class Receiver : JsonParamCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(params: RequestParams) {
            val webView = getWebView() ?: return

            // 必须要切换到IO线程
            webView.getViewScope().launch(Dispatchers.IO) {
                if (!WebViewUtils.isFileAvailable(webView.context, params.src)) {
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(params, 404, "not found")
                    ).let {
                        evaluateJavascript(it)
                    }
                    return@launch
                }

                try {
                    // This runs on the IO dispatcher, so a slow lookup does not hold up the main
                    // thread.
                    val videoInfo = videoScriptListener.getVideoInfo(webView, params.src)

                    // ResponseMeta built from params alone is the success form here, and the video
                    // info object becomes the payload.
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(params),
                        videoInfo
                    ).let {
                        evaluateJavascript(it)
                    }
                } catch (e: Exception) {
                    // Any Exception from the lookup becomes a 500 reply whose message is
                    // e.toString(), so the message includes the exception class name.
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(params, 500, e.toString())
                    ).let {
                        evaluateJavascript(it)
                    }
                }
            }
        }

    }

    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""
    }
}

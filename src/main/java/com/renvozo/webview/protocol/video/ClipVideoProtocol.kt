/*
 * Trims a video for the web page. execute asks for JSON parameters, and ClipParamsReceiver checks
 * the source file and start time, then in the WebView's scope clips into a new temp path through
 * videoScriptListener. The page gets the temp path and its size on success, or an error code
 * otherwise.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.MediaFileManager
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebViewUtils
import kotlinx.coroutines.launch
import java.io.File

class ClipVideoProtocol : BaseCommandScript {
    internal constructor(activity: Activity, webView: CommonWebView?, uri: Uri?) : super(activity, webView, uri)

    override fun execute(): Boolean {
        requestParams1(ClipParamsReceiver(this))
        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    private inner class ClipParamsReceiver(
        private val protocol: ClipVideoProtocol
    ) : JsonParamCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(params: RequestParams) {
            // Without a WebView the request is dropped with no answer.
            val webView = protocol.webView ?: return

            // An empty src short-circuits before the file check, and either case yields 404.
            if (params.src.isEmpty() || !WebViewUtils.isFileAvailable(webView.context, params.src)) {
                protocol.evaluateJavascript(WebViewResult(protocol.handlerCode, ResponseMeta(params, 404, "file not found!")))
                return
            }
            // Only startTime is range-checked; endTime is passed on as given.
            if (params.startTime < 0) {
                protocol.evaluateJavascript(WebViewResult(
                    protocol.handlerCode, ResponseMeta(params, 422, "Invalid Parameter Value. startTime(${params.startTime}) < 0")
                ))
                return
            }

            webView.getViewScope().launch {
                // A fresh output path is created for each call, and the size is read from that
                // file after clipping.
                val tempFilePath = MediaFileManager.createVideoPath(webView)
                try {
                    val isSuccess = protocol.videoScriptListener.clipVideo(webView.context, params.src, tempFilePath, params.startTime, params.endTime)
                    if (isSuccess) {
                        protocol.evaluateJavascript(WebViewResult(protocol.handlerCode, ResponseMeta(params = params), mapOf("tempFilePath" to tempFilePath, "size" to File(tempFilePath).length())))
                    } else {
                        protocol.evaluateJavascript(WebViewResult(protocol.handlerCode, ResponseMeta(params, 500, "clip fail")))
                    }
                } catch (pe: ProtocolException) {
                    // ProtocolException is caught before the general case so its own code and
                    // message reach the page instead of 500.
                    protocol.evaluateJavascript(WebViewResult(protocol.handlerCode, ResponseMeta(params, pe.code, pe.message)))
                } catch (e: Exception) {
                    // Any other exception becomes a 500 with its message.
                    protocol.evaluateJavascript(WebViewResult(protocol.handlerCode, ResponseMeta(params, 500, e.message)))
                }
            }
        }
    }

    class RequestParams : UnProguard {
        @SerializedName("src")
        var src = ""

        @SerializedName("startTime")
        var startTime = 0.0

        /**
         * Defaults to -1.0 when omitted; this class only forwards it to clipVideo.
         */
        @SerializedName("endTime")
        var endTime = -1.0
    }
}

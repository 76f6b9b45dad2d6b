/*
 * Saves a video named by the page to the device, asking for write-storage permission first when
 * needed. Requests that arrive while a permission prompt is open are queued as PermissionCallback
 * objects in the web view's shared MediaSaveState. Only the first of them sets pending and opens
 * the prompt, and PermissionResultListener later replays the queue. saveVideo then downloads
 * network URLs, copies local files that are available, and reports 500 for anything else.
 */
package com.renvozo.webview.protocol.video

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.fragment.PermissionBean
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebViewUtils

class SaveVideoProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, webView, uri) {

    override fun execute(): Boolean {
        requestParams(Receiver())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    inner class Receiver : JsonParamCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(params: RequestParams) {
            val webView = getWebView() ?: return

            val activity = (activity as FragmentActivity?) ?: return
            // If permission is already held, the video is saved at once and nothing is queued.
            if (WebViewUtils.hasStoragePermission(getActivity())) {
                saveVideo(webView, params)
                return
            }

            val callbackData = webView.getWebViewExtraData()
            // Each request is queued before the pending check, so a second save made while the
            // prompt is open waits for the same result instead of asking again.
            callbackData.videoCallbacks.add(PermissionCallback(params))
            if (callbackData.pending) return
            callbackData.pending = true

            val permissions = webView.getPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            val resultListener = PermissionResultListener(callbackData, activity)
            mCommandScriptListener.requestPermissions(activity, permissions, resultListener)
        }
    }

    inner class PermissionCallback(private val params: RequestParams)  {
        fun handlePermissionResult(permissions: List<PermissionBean>, grantResults: IntArray) {
            val webView = getWebView() ?: return

            // The first grant result decides for every queued request, and each denied request
            // gets its own 403 reply.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                WebViewResult(
                    handlerCode,
                    ResponseMeta(params, 403, "permission denied")
                ).let {
                    evaluateJavascript(it)
                }
                return
            }

            saveVideo(webView, params)
        }
    }

    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""

        /**
         * Used only for the local copy; it defaults to video/mp4 when the page leaves it out.
         */
        @SerializedName("mimeType")
        var mimeType: String = "video/mp4"
    }

    /**
     * Reports a copy result: the code and message, and the saved file under "path".
     */
    private fun sendSaveResult(code: Int, message: String, filePath: String) {
        evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(null, code, message), mapOf("path" to filePath)))
    }

    private fun saveVideo(webView: CommonWebView, params: RequestParams) {
        // Example: an https source goes to the download manager, while /sdcard/a.mp4 is copied
        // only if WebViewUtils reports it available.
        if (URLUtil.isNetworkUrl(params.src)) {
            @Suppress("UNCHECKED_CAST")
            MTWebViewDownloadManager.startDownload(
                webView.context, params.src, false, androidx.compose.runtime.u(this, 2) as Function3<Int, String, String, Unit>
            )
        } else if (WebViewUtils.isFileAvailable(webView.context, params.src)) {
            // The copy reports through sendSaveResult, so its reply carries the saved path but not
            // the request params.
            MTWebViewDownloadManager.startCopy(
                webView.context, params.src, params.mimeType, false, ::sendSaveResult
            )
        } else {
            WebViewResult(
                handlerCode,
                ResponseMeta(params, 500, "invalid url ")
            ).let {
                evaluateJavascript(it)
            }
        }
    }

}

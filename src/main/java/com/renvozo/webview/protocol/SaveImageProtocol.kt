/*
 * Saves an image named by the page to device storage, choosing how by the form of src. A data URI
 * is decoded from its base64 body, a network URL is downloaded, and an existing local file that
 * decodes as an image is copied; anything else gets a 500 reply. Storage permission is checked
 * first. Without it, the request waits in the web view's MediaSaveState queue, and a pending flag
 * keeps to one system permission request while several saves queue up.
 */
package com.renvozo.webview.protocol

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.MediaSaveState
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.fragment.PermissionBean
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebViewUtils
import java.io.File

class SaveImageProtocol(activity: Activity?, mWebView: CommonWebView?, protocolUri: Uri?) : BaseCommandScript(activity, mWebView, protocolUri) {

    override fun execute(): Boolean {
        requestParams1(SaveImageCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    companion object {
        /**
         * save image.
         */
        private fun saveImage(saveImageProtocol: SaveImageProtocol, params: RequestParams) {
            when {
                params.src.startsWith("data:") -> {
                    saveImageProtocol.webView?.apply {
                        // For a data URI such as "data:image/png;base64,<body>", the MIME type is
                        // the text between the 5-character "data:" prefix and the first ';',
                        // giving "image/png". The payload is everything after the first ','.
                        val headerPosition = params.src.indexOf(";")
                        if (headerPosition == -1) {
                            saveImageProtocol.evaluateJavascript(WebViewResult(saveImageProtocol.handlerCode, ResponseMeta(params = params, code = 500, message = "invalid parameter")))
                            return
                        }
                        val fileMIMEType = params.src.substring(5, headerPosition)
                        val paramPosition = params.src.indexOf(",")
                        if (paramPosition == -1) {
                            saveImageProtocol.evaluateJavascript(WebViewResult(saveImageProtocol.handlerCode, ResponseMeta(params = params, code = 500, message = "invalid parameter")))
                            return
                        }
                        MTWebViewDownloadManager.saveBase64(context, params.src.substring(paramPosition + 1), fileMIMEType, SaveImageCallback(saveImageProtocol))
                    }
                }
                // Only http and https URLs, as judged by URLUtil.isNetworkUrl, reach the
                // downloader.
                URLUtil.isNetworkUrl(params.src) -> {
                    saveImageProtocol.webView?.apply {
                        MTWebViewDownloadManager.startDownload(context, params.src, true, SaveImageErrorCallback(saveImageProtocol))
                    }
                }
                // The existence check runs first, so a missing path never reaches the bitmap
                // decoder.
                File(params.src).exists() && isImageFile(params.src) -> {
                    MTWebViewDownloadManager.startCopy(saveImageProtocol.webView!!.context, params.src, "", true,
                            SceneDecoratorCallback(saveImageProtocol, 0))
                }
                else -> saveImageProtocol.evaluateJavascript(WebViewResult(saveImageProtocol.handlerCode, ResponseMeta(params = params, code = 500, message = "invalid url ")))
            }

        }

        private fun isImageFile(path: String): Boolean {
            // inJustDecodeBounds reads only the header dimensions without allocating pixels; a
            // file that cannot be decoded leaves outWidth and outHeight non-positive and fails the
            // check.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, options)
            return options.outWidth > 0 && options.outHeight > 0
        }
    }

    inner class SaveImageCallback : JsonParamCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(model: RequestParams) {
            val params = model
            // An empty src is rejected before any permission work.
            if (params.src.isEmpty()) {
                evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(params = params, code = 500, message = "invalid parameter")))
                return
            }

            (activity as? FragmentActivity)?.let { fragmentActivity ->
                webView?.apply {
                    if (WebViewUtils.hasStoragePermission(fragmentActivity)) {
                        saveImage(this@SaveImageProtocol, params)
                    } else {
                        // The request is queued before the pending check, so it is kept even when
                        // a permission request is already running.
                        val extraData: MediaSaveState = getWebViewExtraData()
                        extraData.imageCallbacks.add(PermissionResultHandler(params))
                        // The flag is set before requesting, so saves arriving while the prompt is
                        // open only add themselves to the queue.
                        if (!extraData.pending) {
                            extraData.pending = true
                            val permission = getPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            mCommandScriptListener.requestPermissions(fragmentActivity, permission, PermissionResultListener(extraData, fragmentActivity))
                        }
                    }
                }
            }
        }
    }

    inner class PermissionResultHandler(val params: RequestParams) {
        fun onRequestPermissionsResult(permissions: List<PermissionBean>, grantResults: IntArray) {
            // Only the first grant result is read, matching the single permission requested; an
            // empty array counts as denied and gets a 403 reply.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage(this@SaveImageProtocol, params)
            } else {
                evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(params = params, code = 403, message = "permission denied")))
            }
        }
    }


    class RequestParams : UnProguard {
        /**
         * Read from the "src" key; it may hold a data URI, a network URL or a local file path.
         */
        @SerializedName("src")
        var src: String = ""
    }
}

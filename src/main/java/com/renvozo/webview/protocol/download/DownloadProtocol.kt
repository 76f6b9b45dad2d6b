/*
 * Handles a page's download request. isNeedProcessInterval parses the parameters into model, then
 * either queues a network URL with MTWebViewDownloadManager or decodes a base64 data URL straight
 * into a file. For network downloads this object is the DownloadJobListener: onProgress sends
 * throttled progress, and onComplete or onError send the final report. Those two also unregister
 * the DownloadAttachListener that was added so that detaching the web view removes the job. Every
 * report is a WebViewResult with handlerCode passed to evaluateJavascript.
 */
package com.renvozo.webview.protocol.download

import android.app.Activity
import android.net.Uri
import android.util.Base64
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.MediaFileManager
import com.renvozo.webview.download.DownloadJobListener
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebViewFileUtils
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadProtocol(
    activity: Activity?,
    webView: CommonWebView?,
    uri: Uri?,
) : BaseCommandScript(activity, webView, uri), DownloadJobListener {

    /**
     * Filled from the request JSON in isNeedProcessInterval. Most fields are handed straight to
     * enqueueDownload.
     */
    class RequestParams : UnProguard {
        @SerializedName(value = "src")
        var src: String = ""

        /**
         * 通知执行 javascript 的时间间隔毫秒数
         * 默认 1000 ms 执行一次
         */
        @SerializedName(value = "timeInterval")
        var timeInterval: Int = 1000

        /**
         * Used only by enqueueDownload. The data URL branch takes its MIME type from src instead.
         */
        @SerializedName(value = "contentType")
        var contentType: String? = null

        /**
         * 超时时间 默认 60s 超时
         */
        @SerializedName(value = "timeout")
        var timeout: Long = 60 * 1000

        /**
         * Passed to enqueueDownload, and for data URLs to MediaFileManager.getMediaFilePath
         * together with the md5Base36 name.
         */
        @SerializedName(value = "persisted")
        var persisted: Boolean = false

        @SerializedName(value = "useCached")
        var useCached: Boolean = true
    }

    /**
     * Starting at 0 means the first progress call that passes the other checks is sent without
     * waiting a full interval.
     */
    private var lastProgressTime: Long = 0
    /**
     * Assigned first in the request callback. onProgress, onComplete, onError and
     * DownloadAttachListener all read it, and reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: RequestParams

    /**
     * Kept so removeAttachListener can unregister the same instance. It is null when none was
     * registered or it was already removed.
     */
    private var attachListener: DownloadAttachListener? = null

    /**
     * Clears the field before posting, so a repeated call returns at once. View.post queues the
     * actual removal on the view's thread, whatever thread the job callback runs on.
     */
    private fun removeAttachListener() {
        val listener = attachListener ?: return
        attachListener = null
        webView?.post { webView?.removeOnAttachStateChangeListener(listener) }
    }

    /**
     * Returns true without doing anything. The request is handled in isNeedProcessInterval.
     */
    override fun execute(): Boolean {
        return true
    }

    /**
     * Worked example: with timeInterval 1000 and calls 400 ms apart, roughly every third call is
     * sent. Progress uses integer division, so 500 of 2000 bytes gives 25. A call where recvNum
     * equals countNum, or where countNum is 0 or less, is never sent from here.
     */
    override fun onProgress(statusCode: Int, recvNum: Long, countNum: Long) {
        /**
         * 当前时间>上次通知的时间并且频率达到设置的频率
         * 当前下载的进度小于100
         * 下载大小不等于等待下载的大小并且频率达到设置的频率
         */
        if (System.currentTimeMillis() - lastProgressTime >
            model.timeInterval &&
            recvNum != countNum && countNum > 0
        ) {
            val map = HashMap<String, Any>()
            map["progress"] = 100 * recvNum / countNum
            map["totalBytesReceived"] = recvNum
            map["totalBytesExpectedToReceive"] = countNum
            map["statusCode"] = statusCode
            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    ResponseMeta(model),
                    map
                )
            )

            // 刷新上次的时间
            lastProgressTime = System.currentTimeMillis()
        }
    }

    /**
     * Sends the final report with tempFile as tempFilePath. The divisor is raised to 1 when
     * countNum is below 1, so an unknown size cannot divide by zero; 1000 of 1000 bytes gives 100.
     */
    override fun onComplete(recvNum: Long, tempFile: String, countNum: Long, statusCode: Int) {
        removeAttachListener()
        val map = HashMap<String, Any?>()
        map["progress"] = 100 * recvNum / if (countNum < 1) 1 else countNum
        map["totalBytesReceived"] = recvNum
        map["totalBytesExpectedToReceive"] = countNum
        map["statusCode"] = statusCode
        map["tempFilePath"] = tempFile

        evaluateJavascript(
            WebViewResult(
                handlerCode,
                ResponseMeta(model),
                map
            )
        )
    }

    /**
     * Uses the same fields as onComplete but has no tempFilePath. errorCode and message go into
     * ResponseMeta instead of the one-argument form.
     */
    override fun onError(errorCode: Int, statusCode: Int, recvNum: Long, countNum: Long, message: String) {
        removeAttachListener()
        val map = HashMap<String, Any>()
        map["progress"] = 100 * recvNum / if (countNum < 1) 1 else countNum
        map["totalBytesReceived"] = recvNum
        map["totalBytesExpectedToReceive"] = countNum
        map["statusCode"] = statusCode

        evaluateJavascript(
            WebViewResult(
                handlerCode,
                ResponseMeta(model, errorCode, message),
                map
            )
        )
    }

    /**
     * Does the real work: it parses the request, then starts a network download or a data URL
     * decode. It returns false once requestParams has been called. When src is not a network URL
     * and webView is null, nothing is reported.
     */
    override fun isNeedProcessInterval(): Boolean {
        requestParams(object : JsonParamCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {

                // Must come before anything else, because every callback and the attach listener
                // read model.
                this@DownloadProtocol.model = model
                // URLUtil.isNetworkUrl accepts only http and https URLs. Any other src is treated
                // as a data URL.
                if (URLUtil.isNetworkUrl(model.src)) {
                    // The enqueue runs on Dispatchers.IO in the view's scope, and this object is
                    // registered as the job's listener. If webView or getViewScope() is null,
                    // nothing is queued.
                    webView?.getViewScope()?.launch(Dispatchers.IO) {
                        MTWebViewDownloadManager
                            .enqueueDownload(
                                model.src,
                                model.contentType,
                                model.persisted,
                                model.timeout,
                                model.useCached,
                                this@DownloadProtocol
                            )
                    }

                    /**
                     * 添加页面销毁的监听
                     */
                    val listener = DownloadAttachListener(this@DownloadProtocol)
                    // Registered right away on the calling thread, so detaching the web view
                    // removes the download by src. removeAttachListener undoes this when the job
                    // completes or fails.
                    attachListener = listener
                    webView?.addOnAttachStateChangeListener(listener)

                } else if (webView != null) {
                    // Expected form is data:<mime>;base64,<payload>. For example,
                    // "data:image/png;base64,AAAA" gives mimeType image/png and payload AAAA. A
                    // ';' missing or within the first five characters, or a missing ',', answers
                    // 500 without writing a file.
                    val src: String = model.src
                    val idx = src.indexOf(";")
                    if (idx < 5) {
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                ResponseMeta(
                                    model,
                                    500,
                                    "invalid parameter"
                                )
                            )
                        )
                        return
                    }
                    // The text between index 5 and the ';' becomes the MIME type, which is used
                    // only to pick a file extension.
                    val mimeType = src.substring(5, idx)
                    // The first ',' anywhere in src marks where the base64 payload starts.
                    val commaIndex = src.indexOf(",")
                    if (commaIndex == -1) {
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                ResponseMeta(
                                    model,
                                    500,
                                    "invalid parameter"
                                )
                            )
                        )
                        return
                    }
                    // Decoding and writing run on Dispatchers.IO. Any exception, such as invalid
                    // base64 from Base64.decode or a failed write, is answered as 500 with the
                    // exception's toString().
                    webView?.getViewScope()?.launch(Dispatchers.IO) {
                        try {
                            val persisted = model.persisted
                            // The file name comes from md5Base36 of the whole src string, not just
                            // the payload.
                            val md5 = WebViewFileUtils.md5Base36(model.src)
                            val fullPath =
                                MediaFileManager.getMediaFilePath(md5, persisted)
                            var ext = MimeTypeMap.getSingleton()
                                .getExtensionFromMimeType(mimeType)
                            var destPath = fullPath
                            // MimeTypeMap returns null for an unknown type, and the path then
                            // keeps no extension. For example, image/png appends .png.
                            if (!ext.isNullOrEmpty()) {
                                destPath = "$destPath.$ext"
                            }

                            val base64 = src.substring(commaIndex + 1)
                            val buffer = Base64.decode(
                                base64.toByteArray(),
                                Base64.NO_WRAP
                            )

                            // use closes the stream even when write throws, and the exception
                            // still reaches the catch below.
                            FileOutputStream(destPath).use { fos ->
                                fos.write(buffer)
                            }

                            // Reports a finished download in the same shape as onComplete. Both
                            // byte counts equal the decoded size, and statusCode is a fixed 200.
                            val map = HashMap<String, Any>()
                            map["progress"] = 100
                            map["totalBytesReceived"] = buffer.size
                            map["totalBytesExpectedToReceive"] = buffer.size
                            map["statusCode"] = 200
                            map["tempFilePath"] = destPath

                            evaluateJavascript(
                                WebViewResult(
                                    handlerCode,
                                    ResponseMeta(model),
                                    map
                                )
                            )
                        } catch (e: Exception) {
                            evaluateJavascript(
                                WebViewResult(
                                    handlerCode,
                                    ResponseMeta(
                                        model, 500, e.toString()
                                    )
                                )
                            )
                        }
                    }
                }
            }
        })
        return false
    }
}

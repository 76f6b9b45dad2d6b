/*
 * Uploads a local file or content URI to a URL given by the web page and returns the HTTP outcome
 * to the page. execute first applies the host check, then parses the JSON payload into Data.
 * UploadRequestCallback builds an OkHttp request from that payload: a multipart POST when method
 * is POST, and a raw PUT otherwise. The call runs in the web view's coroutine scope on
 * Dispatchers.IO, and the result or an error code is sent back through evaluateJavascript under
 * handlerCode. UriRequestBody streams content URIs straight from the ContentResolver.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebViewUtils
import java.io.File
import java.io.FileNotFoundException
import java.net.URLEncoder
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.source

/**
 * 文件上传
 */
class UploadFileProtocol(activity: Activity, view: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, view, uri) {

    override fun execute(): Boolean {
        // A page off the app's hosts may not send local files anywhere.
        if (CommonWebView.isSecurityCheckEnabled() && !isWhiteListHost()) {
            // Rejected pages get code 401001, and their parameters are never parsed.
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(code = 401001, message = "Disagree Privacy Policy")))
            return true
        }
        requestParams1(UploadRequestCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * Content URI 请求体，直接从 ContentResolver 读取，避免复制到本地
     */
    internal class UriRequestBody(
        private val resolver: ContentResolver,
        private val uri: Uri
    ) : RequestBody() {

        /**
         * A null content type means no Content-Type is sent for this body or for the multipart
         * part that wraps it.
         */
        override fun contentType(): MediaType? = null

        /**
         * The length comes from the descriptor's statSize, or 0 when openFileDescriptor returns
         * null. The descriptor is opened only to measure the size and is closed right away.
         */
        override fun contentLength(): Long {
            val fileDescriptor = resolver.openFileDescriptor(uri, "r")
            val length = fileDescriptor?.statSize ?: 0L
            // 关闭时的异常忽略
            try {
                fileDescriptor?.close()
            } catch (e: Exception) {
            }
            return length
        }

        override fun writeTo(sink: BufferedSink) {
            // Each write opens a fresh stream, so the body can be written more than once; use
            // closes the source afterwards.
            resolver.openInputStream(uri)!!.source().use { source ->
                sink.writeAll(source)
            }
        }
    }


    private inner class UploadRequestCallback() :
        BaseCommandScript.JsonParamCallback<Data>(Data::class.java) {

        override fun onReceiveValue(params: Data) {
            // A new client is built for each upload, with 15 s connect, write and read timeouts; a
            // positive page timeout is applied on top of these to the whole call.
            val client = OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .build()

            val requestBuilder: Request.Builder = Request.Builder()

            params.header?.forEach {
                requestBuilder.addHeader(it.key, it.value)
            }

            // Only the exact string POST selects multipart. Any other value, including GET or a
            // lowercase post, sends the file as a PUT body.
            if ("POST" == params.method) {
                val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                params.formData?.forEach {
                    multipartBuilder.addFormDataPart(it.key, it.value)
                }

                requestBuilder.url(params.url)

                // Paths starting with content are treated as content URIs; all other paths are
                // treated as local file paths.
                val (uploadFileName, fileRequestBody) = if (params.filePath.startsWith("content")) {
                    val fileUri = Uri.parse(params.filePath)
                    // Without a web view context the callback returns early, and the page gets no
                    // reply. The same holds in the PUT branch.
                    val contentResolver = webView?.context?.contentResolver ?: return
                    val mimeType = contentResolver.getType(fileUri)
                    val fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                    // The name is built from the current time in milliseconds plus the MIME
                    // extension. For image/jpeg that is the millisecond value followed by .jpg;
                    // when the type is unknown, the name is the timestamp alone.
                    val fileName = if (fileExtension != null) "${System.currentTimeMillis()}.${fileExtension}" else "${System.currentTimeMillis()}"
                    val requestBody = UriRequestBody(contentResolver, fileUri)
                    fileName to requestBody
                } else {
                    val fileName = File(params.filePath).name
                    val file = File(params.filePath)
                    val fileRequestBody = file.asRequestBody(null)
                    fileName to fileRequestBody
                }
                multipartBuilder.addFormDataPart(
                    params.name,
                    URLEncoder.encode(uploadFileName),
                    fileRequestBody
                )
                requestBuilder.method("POST", multipartBuilder.build())
            } else {
                requestBuilder.url(params.url)
                if (params.filePath.startsWith("content")) {
                    val fileUri = Uri.parse(params.filePath)
                    val contentResolver = webView?.context?.contentResolver ?: return
                    val requestBody = UriRequestBody(contentResolver, fileUri)
                    requestBuilder.method("PUT", requestBody)
                } else {
                    val file = File(params.filePath)
                    requestBuilder.method("PUT", file.asRequestBody(null))
                }
            }
            val call = client.newCall(requestBuilder.build())

            // If the web view or its scope is gone, the built call is never run and no reply is
            // sent.
            webView?.getViewScope()?.launch(Dispatchers.IO) {
                var callStatusCode = 0
                var callResultData = ""
                val map = HashMap<String, Any>()
                try {
                    // A timeout of 0 or less means only the client's 15 s limits apply. Otherwise
                    // withTimeout bounds the whole exchange, in milliseconds.
                    if (params.timeout > 0) {
                        withTimeout(params.timeout) {
                            val response = suspendCancellableCoroutine<Response> { continuation ->
                                call.enqueue(ContinuationCallback(continuation))
                            }
                            map["statusCode"] = response.code
                            // The body is read as text inside the same timeout, so a slow body
                            // also counts toward it.
                            map["data"] = response.body?.string() ?: ""
                        }
                    } else {
                        val response = suspendCancellableCoroutine<Response> { continuation ->
                            call.enqueue(ContinuationCallback(continuation))
                        }
                        map["statusCode"] = response.code
                        map["data"] = response.body?.string() ?: ""
                    }
                } catch (e: TimeoutCancellationException) {
                    callResultData = "timeout : ${params.timeout}"
                    call.cancel()
                    callStatusCode = 408
                } catch (e: CancellationException) {
                    WebViewUtils.logDebug("CommonWebView", "文件上传任务取消 : $e")
                    call.cancel()
                    return@launch
                } catch (e: FileNotFoundException) {
                    call.cancel()
                    callStatusCode = 404
                    callResultData = e.toString()
                } catch (e: Exception) {
                    callStatusCode = 400
                    callResultData = e.toString()
                    WebViewUtils.logDebug("CommonWebView", e.toString())
                }
                // On success the code stays 0 and the message is empty, with the HTTP status and
                // body in the map. On failure the map is empty.
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(code = callStatusCode, message = callResultData),
                        map
                    )
                )
            }
        }

    }

    class Data : UnProguard {
        @SerializedName("url")
        var url: String = ""

        @SerializedName("filePath")
        var filePath: String = ""

        /**
         * Defaults to PUT; only POST changes the shape of the request.
         */
        @SerializedName("method")
        var method: String = "PUT"

        @SerializedName("name")
        var name: String = ""

        @SerializedName("formData")
        var formData: Map<String, String>? = null

        @SerializedName("header")
        var header: Map<String, String>? = null

        /**
         * Milliseconds passed to withTimeout. The default of 0 skips it.
         */
        @SerializedName("timeout")
        var timeout: Long = 0

        var detached = true
    }
}

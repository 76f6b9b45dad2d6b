/*
 * Runs an OkHttp call as a suspend point and reports the outcome to callback as an error message
 * plus a map holding statusCode and, on success, the response text under data. The entry for
 * model.filePath is removed from HttpClientConfig.clients on success, on failure and on
 * cancellation alike. On cancellation callback is never invoked.
 */
package com.renvozo.webview.protocol.network

import com.renvozo.webview.protocol.ContinuationCallback
import com.renvozo.webview.protocol.UploadFileProtocol
import com.renvozo.webview.utils.WebViewUtils
import java.io.FileNotFoundException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

internal suspend fun requestWithCallback(
    newCall: Call,
    model: UploadFileProtocol.Data,
    callback: (String, Any) -> Unit
) {
    val processedResult = HashMap<String, Any>()
    var errorMessage = ""
    try {
        val response = suspendCancellableCoroutine<Response> { continuation ->
            newCall.enqueue(ContinuationCallback(continuation))
        }
        processedResult["statusCode"] = response.code
        // A missing body is reported as an empty string.
        processedResult["data"] = response.body?.string() ?: ""
    } catch (e: CancellationException) {
        WebViewUtils.logDebug("CommonWebView", "文件上传任务取消 : $e ")
        newCall.cancel()
        return
    } catch (e: FileNotFoundException) {
        errorMessage = "file not found!"
        processedResult["statusCode"] = 404
        newCall.cancel()
    } catch (e: Exception) {
        WebViewUtils.logDebug("CommonWebView", "$e, newCall is ${newCall.isCanceled()}")
        errorMessage = e.toString()
        // Gives 408 when the call had been cancelled, as cancelAfterTimeout does, and -1 for any
        // other failure.
        processedResult["statusCode"] = if (newCall.isCanceled()) 408 else -1
    } finally {
        HttpClientConfig.clients.remove(model.filePath)
    }
    callback(errorMessage, processedResult)
}

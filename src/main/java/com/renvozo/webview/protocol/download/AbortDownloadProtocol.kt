/*
 * Cancels a download for the page. execute parses a request whose "id" key fills src and passes
 * src to MTWebViewDownloadManager.removeDownload. It answers through evaluateJavascript with a
 * WebViewResult carrying handlerCode: code 0 when removal returns true, or 404 with a not-found
 * message when it returns false.
 */
package com.renvozo.webview.protocol.download

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class AbortDownloadProtocol(
    activity: Activity?,
    webView: CommonWebView?,
    uri: Uri?,
) : BaseCommandScript(activity, webView, uri) {

    /**
     * Only the "id" key is read. Its value lands in src, which must match the src a
     * DownloadProtocol request used for removal to succeed.
     */
    class RequestParams : UnProguard {
        @SerializedName(value = "id")
        var src: String = ""
    }

    override fun execute(): Boolean {
        requestParams(
            object : JsonParamCallback<RequestParams>(RequestParams::class.java) {
                override fun onReceiveValue(model: RequestParams) {
                    // DownloadAttachListener passes the same true argument when the web view
                    // detaches, so both paths remove a job in the same way.
                    val success =
                        MTWebViewDownloadManager.removeDownload(model.src, true)

                    if (success) {
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                ResponseMeta(
                                    model,
                                    0,
                                    "success"
                                )
                            )
                        )
                    } else {
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                ResponseMeta(
                                    model,
                                    404,
                                    "未找到下载任务"
                                )
                            )
                        )
                    }
                }
            }
        )
        // The outcome of the removal is sent from the callback, not through this return value.
        return true
    }

    /**
     * All work here happens in execute, and this override only returns false. DownloadProtocol
     * does the reverse.
     */
    override fun isNeedProcessInterval(): Boolean {
        return false
    }

}

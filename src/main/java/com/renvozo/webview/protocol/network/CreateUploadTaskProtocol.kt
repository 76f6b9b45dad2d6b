/*
 * Creates an upload task for a file path sent by the page and answers with the task id. In basic
 * mode execute replies 401001; otherwise it reads the JSON parameters into UploadFileCallback. The
 * callback checks the path and file length, fills in a missing extension, and moves the file from
 * the web view's media list to the temporary list. It then hands the parameters to
 * UploadTaskManager.addTask, which either starts a request or joins an existing group. Each
 * failure gets its own reply: 404 for a missing or empty file, 422 for an unknown extension, the
 * ProtocolException code, or 500.
 */
package com.renvozo.webview.protocol.network

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import android.text.TextUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.MediaFileManager
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebH5ModularUtils
import com.renvozo.webview.utils.WebViewUtils
import java.net.HttpURLConnection

class CreateUploadTaskProtocol(
        activity: Activity,
        webView: CommonWebView,
        uri: Uri
) : BaseCommandScript(activity, webView, uri) {

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            val result = WebViewResult(
                    handlerCode,
                    ResponseMeta(
                            code = 401001,
                            message = "Disagree Privacy Policy"
                    )
            )
            evaluateJavascript(result)
            return true
        }
        requestParams1(UploadFileCallback())
        return true
    }

    /**
     * Returns false, whereas AbortUploadProtocol returns true and works there; in this protocol
     * the work is done in execute.
     */
    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    inner class UploadFileCallback : BaseCommandScript.JsonParamCallback<UploadFileParams>(
            UploadFileParams::class.java
    ) {
        override fun onReceiveValue(proguard: UploadFileParams) {
            val uploadFileParams = proguard as UploadFileParams
            // If the web view is gone, no reply is sent at all.
            val webView = webView ?: return
            val filePath = uploadFileParams.filePath
            // TextUtils.isEmpty treats both null and "" as missing, which is what lets the
            // filePath!! below pass.
            if (TextUtils.isEmpty(filePath)) {
                evaluateJavascript(
                        WebViewResult(
                                handlerCode,
                                ResponseMeta(
                                        code = HttpURLConnection.HTTP_NOT_FOUND,
                                        message = "file not found!"
                                ),
                                uploadFileParams
                        )
                )
                return
            }

            // A length of 0 is treated like a missing file. The length is stored on the params
            // first, so it is part of the 404 reply.
            val fileLength = WebViewUtils.getFileLength(webView.context, filePath!!)
            uploadFileParams.fileLength = fileLength
            if (fileLength == 0L) {
                evaluateJavascript(
                        WebViewResult(
                                handlerCode,
                                ResponseMeta(
                                        code = HttpURLConnection.HTTP_NOT_FOUND,
                                        message = "file not found!"
                                ),
                                uploadFileParams
                        )
                )
                return
            }
            // An extension supplied by the page is kept; only an empty one is looked up from the
            // file.
            var extension = uploadFileParams.extension
            if (extension.isEmpty()) {
                val fileExtension = WebViewUtils.getFileExtension(webView.context, filePath)
                if (!fileExtension.isNullOrEmpty()) {
                    extension = fileExtension
                    uploadFileParams.extension = extension
                } else {
                    // When no extension is found, a tracking event records the page URL, the path,
                    // the resolved local path and, for content URIs, the MIME type. Any error
                    // while building it is ignored, so the 422 reply below is still sent.
                    try {
                        val params = HashMap<String, String>()
                        params["current_url"] = this@CreateUploadTaskProtocol.webView?.url ?: ""
                        params["filePath"] = filePath
                        params["localPath"] = WebH5ModularUtils.getRealPathFromUri(
                                activity,
                                Uri.parse(filePath)
                        )
                        if (filePath.startsWith(ContentResolver.SCHEME_CONTENT)) {
                            val contentUri = Uri.parse(filePath)
                            val contentResolver = webView.context.contentResolver
                            val mimeType = contentResolver.getType(contentUri)
                            if (mimeType != null) {
                                params["mimeType"] = mimeType
                            }
                        }
                        eventListener.trackEvent(0, 0,
                                "WEB_VIEW_CREATE_UPLOAD_TASK_ERROR",
                                params)
                    } catch (ignore: Exception) {

                    }
                }
            }
            // For example, if the params carry "" and the extension lookup returns null, the flow
            // ends here with 422 after the tracking event.
            if (extension.isEmpty()) {
                val result = WebViewResult(
                        handlerCode,
                        ResponseMeta(
                                code = 422,
                                message = "extension is empty"
                        ),
                        uploadFileParams
                )
                evaluateJavascript(result)
                return
            }

            // Under the MediaFileManager lock, the path moves from this web view's media files to
            // tempFiles only if it was in that list.
            synchronized(MediaFileManager) {
                val files = MediaFileManager.viewMediaFiles[webView]
                if (files != null) {
                    if (files.remove(filePath)) {
                        MediaFileManager.tempFiles.add(filePath!!)
                    }
                }
            }

            try {
                // addTask may throw ProtocolException, whose code and message are passed on, or
                // any other exception, which is reported as 500 with its text.
                UploadTaskManager.instance.addTask(uploadFileParams)
                // The reply carries taskId. addTask sets it to a fresh UUID when the page's id did
                // not match a live task.
                val result = WebViewResult(
                        handlerCode,
                        ResponseMeta(
                                uploadFileParams,
                                0,
                                ""
                        ),
                        mapOf("taskId" to uploadFileParams.taskId)
                )
                evaluateJavascript(result)
            } catch (e: ProtocolException) {
                val err = WebViewResult(
                        handlerCode,
                        ResponseMeta(
                                uploadFileParams,
                                e.code,
                                e.message
                        )
                )
                evaluateJavascript(err)
            } catch (e: Exception) {
                val err = WebViewResult(
                        handlerCode,
                        ResponseMeta(
                                uploadFileParams,
                                HttpURLConnection.HTTP_INTERNAL_ERROR,
                                e.toString()
                        )
                )
                evaluateJavascript(err)
            }
        }
    }

}

/*
 * Handles a web page's request to abort an upload task by its task id. The work happens in
 * isNeedProcessInterval, not in execute. In basic mode it replies 401001 at once; otherwise it
 * reads the JSON parameters into AbortUploadCallback. Under the UploadTaskManager lock, the
 * callback forgets the task, cancels its live callback and unlinks it from its group. When that
 * group has no members left, the group is removed and the shared network request is cancelled.
 */
package com.renvozo.webview.protocol.network

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import java.net.HttpURLConnection

@Suppress("MemberVisibilityCanBePrivate")
class AbortUploadProtocol(
        activity: Activity,
        webView: CommonWebView,
        uri: Uri
) : BaseCommandScript(activity, webView, uri) {

    /**
     * Returns true without doing anything, because the abort is handled in isNeedProcessInterval.
     */
    override fun execute(): Boolean {
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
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
        requestParams1(AbortUploadCallback())
        return true
    }

    inner class AbortUploadCallback : BaseCommandScript.JsonParamCallback<UploadFileParams>(
            UploadFileParams::class.java
    ) {
        override fun onReceiveValue(proguard: UploadFileParams) {
            val uploadFileParams = proguard as UploadFileParams
            // Locking the shared instance matches the @Synchronized methods of UploadTaskManager,
            // so addTask and releaseGroup cannot run in the middle of this removal.
            val isSuccess = synchronized(UploadTaskManager.instance) {
                // The id is also dropped from finishedCallbacks, but only the live callbacks map
                // below decides whether the abort counts as a success.
                UploadTaskManager.finishedCallbacks.remove(uploadFileParams.taskId)
                val taskCallback = UploadTaskManager.callbacks.remove(uploadFileParams.taskId)
                if (taskCallback != null) {
                    taskCallback.cancel()
                    val callbackParams = taskCallback.params
                    val taskGroup = UploadTaskManager.groups[callbackParams.key]
                    if (taskGroup != null) {
                        taskGroup.callbacks.remove(taskCallback)
                        taskGroup.taskIds.remove(taskCallback.taskId)
                        // The emptiness check takes the group's own lock, which is the same lock
                        // held by addCallback and by the notification loop in invoke.
                        val isEmpty = synchronized(taskGroup) {
                            taskGroup.callbacks.isEmpty()
                        }
                        // Last task of the group was aborted: cancel the shared request
                        if (isEmpty) {
                            UploadTaskManager.groups.remove(callbackParams.key)
                            DefaultListeners.networkHandler.cancelRequest(
                                    callbackParams.appKey,
                                    callbackParams.filePath ?: ""
                            )
                        }
                    }
                }
                // True only when a live callback existed for the id. A task whose group already
                // released it, or an unknown id, gives false.
                taskCallback != null
            }
            // For example, aborting a task that has already completed reaches this branch and gets
            // 404.
            if (!isSuccess) {
                val result = WebViewResult(
                        handlerCode,
                        ResponseMeta(
                                code = HttpURLConnection.HTTP_NOT_FOUND,
                                message = "Abort Not Exist Upload Task"
                        )
                )
                evaluateJavascript(result)
            } else {
                val result = WebViewResult(
                        handlerCode,
                        ResponseMeta(
                                message = "success"
                        )
                )
                evaluateJavascript(result)
            }
        }
    }
}

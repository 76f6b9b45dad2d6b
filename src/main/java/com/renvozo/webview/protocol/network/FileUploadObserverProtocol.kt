/*
 * Lets a caller attach to an upload task by its taskId and receive that task's progress. execute
 * hands the parsed UploadFileParams to UploadTaskLookup. UploadTaskLookup searches running tasks
 * first and then finished ones, under a lock on the UploadTaskManager instance. A found
 * TaskCallback gets an UploadProgressCallback that wraps a ResponseCallback for this script; a
 * missing task is answered with code 404.
 */
package com.renvozo.webview.protocol.network

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.utils.UnProguard

class FileUploadObserverProtocol constructor(activity: Activity, view: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, view, uri) {
    override fun execute(): Boolean {
        // The answer goes out through ResponseCallback inside UploadTaskLookup, not through this
        // return value.
        requestParams1(UploadTaskLookup())
        return true
    }

    class RequestParams : UnProguard {
        @SerializedName("filePath")
        var filePath = ""
    }

    override fun isNeedProcessInterval(): Boolean = false

    // 按 taskId 查找上传任务：找到则注册进度回调，否则返回 404
    inner class UploadTaskLookup :
        JsonParamCallback<UploadFileParams>(UploadFileParams::class.java) {
        override fun onReceiveValue(model: UploadFileParams) {
            val params = model
            // Both map lookups and the listener registration run as one step with respect to any
            // other code locking the same manager instance.
            synchronized(UploadTaskManager.instance) {
                var taskCallback: TaskCallback?
                var isUnFinish = true
                // A hit in callbacks means the task is still running; otherwise finishedCallbacks
                // is tried and isUnFinish becomes false, so addListener only replays the last
                // state once and does not keep the listener.
                taskCallback = UploadTaskManager.callbacks[params.taskId]
                if (taskCallback == null) {
                    isUnFinish = false
                    taskCallback = UploadTaskManager.finishedCallbacks[params.taskId]
                }
                val responseCallback = ResponseCallback(this@FileUploadObserverProtocol)
                if (taskCallback == null) {
                    responseCallback.invoke(
                        ResponseMeta(
                            params = params,
                            code = 404,
                            message = "Task Not Found"
                        ) , emptyList<Any>()
                    )
                } else {
                    val item = UploadProgressCallback(responseCallback, params)
                    taskCallback.addListener(isUnFinish, item)
                }
            }
        }
    }
}

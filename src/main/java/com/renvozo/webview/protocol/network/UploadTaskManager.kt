/*
 * Registry of upload tasks and their groups, kept in companion-level maps and reached through the
 * single instance, whose methods lock that instance. addTask reuses a live task id or assigns a
 * new UUID. It then joins the existing group for the params' key, or creates a group and starts
 * one request for it. releaseGroup is called by a group when its result arrives and moves each
 * member's callback into the 100-entry finishedCallbacks cache.
 */
package com.renvozo.webview.protocol.network

import android.util.LruCache
import com.renvozo.webview.listener.DefaultListeners
import java.util.UUID

class UploadTaskManager private constructor() {

    @Synchronized
    @Throws(Exception::class)
    fun addTask(uploadFileParams: UploadFileParams) {
        // An id from the page counts only while it is still in callbacks. A finished or unknown id
        // is replaced by a new UUID.
        var taskCallback = callbacks[uploadFileParams.taskId]
        val isNewTask = taskCallback == null
        if (taskCallback == null) {
            uploadFileParams.taskId = UUID.randomUUID().toString()
            taskCallback = TaskCallback(uploadFileParams)
            callbacks[uploadFileParams.taskId] = taskCallback
        }

        val taskGroup = groups[uploadFileParams.key]
        if (taskGroup == null) {
            UploadTaskGroup(
                    key = uploadFileParams.key,
                    callback = taskCallback
            ).apply {
                // Stored before sending, so a result that sendRequest reports at once releases it.
                groups[uploadFileParams.key] = this
                try {
                    DefaultListeners.networkHandler.sendRequest(
                            uploadFileParams.appKey,
                            uploadFileParams.filePath ?: "",
                            uploadFileParams.type,
                            uploadFileParams.extension,
                            this
                    )
                } catch (e: Exception) {
                    // If the send fails, the group is removed, and so is the callback if it was
                    // created here, before the exception is rethrown. A reused task keeps its
                    // entry.
                    groups.remove(uploadFileParams.key)
                    if (isNewTask) UploadTaskManager.callbacks.remove(uploadFileParams.taskId)
                    throw e
                }
            }
        } else {
            // addCallback skips a callback that is already a member and replays the stored result
            // if the group already has one.
            taskGroup.addCallback(taskCallback)
        }
    }

    @Synchronized
    fun releaseGroup(key: String) {
        // A key that is unknown or already released is ignored.
        val taskGroup = groups.remove(key) ?: return
        for (taskId in taskGroup.taskIds) {
            val taskCallback = callbacks.remove(taskId)
            if (taskCallback != null) {
                finishedCallbacks.put(taskId, taskCallback)
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    companion object {
        val instance = UploadTaskManager()
        val finishedCallbacks = LruCache<String, TaskCallback>(100)
        val groups = hashMapOf<String, UploadTaskGroup>()
        val callbacks = hashMapOf<String, TaskCallback>()
    }
}

/*
 * Groups upload tasks that share one network request and passes that request's result to every
 * member. An instance is given to sendRequest as the result callback. invoke stores the latest
 * code, byte count, state and message, then calls onComplete on each member. A callback added
 * after a result has arrived receives the stored result at once.
 */
package com.renvozo.webview.protocol.network

class UploadTaskGroup(
        val key: String,
        callback: TaskCallback
) : (Int, Long, Int, String?) -> Unit {

    private var code: Int = 0
    private var bytesSent: Long = 0
    private var state: Int = 200
    private var message: String? = null
    private var ready: Boolean = false

    val callbacks = arrayListOf(callback)
    val taskIds = arrayListOf(callback.taskId)

    @Synchronized
    fun addCallback(callback: TaskCallback) {
        if (ready) {
            callback.onComplete(bytesSent, message, code, state)
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
            taskIds.add(callback.taskId)
        }
    }

    override fun invoke(code: Int, bytesSent: Long, state: Int, result: String?) {
        // With code 0 the group is released only when result is non-null; any other code releases
        // it at once. The members are notified below in both cases.
        if (code == 0) {
            if (result != null) {
                UploadTaskManager.instance.releaseGroup(key)
            }
        } else {
            UploadTaskManager.instance.releaseGroup(key)
        }
        this.code = code
        this.bytesSent = bytesSent
        this.state = state
        this.message = result
        ready = true
        synchronized(this) {
            for (callback in callbacks) {
                callback.onComplete(bytesSent, result, code, state)
            }
        }
    }
}

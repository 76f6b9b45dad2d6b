/*
 * Holds the state and listeners for one OkHttp download and passes progress, completion and error
 * events to every registered listener while holding the job's own lock. notifyError and
 * notifyComplete first call MTWebViewDownloadManager.removeDownload for the url, outside that
 * lock, and only then notify. notifyProgress does not touch the manager.
 */
package com.renvozo.webview.download

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Call

class DownloadJob(
    val isImage: Boolean,
    val url: String,
    val resumeEnabled: Boolean,
    var filePath: String?,
    timeout: Long
) {
    var call: Call? = null
    var started = false
    var paused = false
    var canceled = false
    /**
     * Stays -1 until something assigns it, so listeners may receive -1 as the response code.
     */
    var responseCode = -1
    val listeners = ArrayList<DownloadJobListener>()
    val client: OkHttpClient
    fun notifyError(downloadId: Long, message: String, size: Long, errorType: Int) {
        MTWebViewDownloadManager.removeDownload(url, false)
        synchronized(this) {
            for (i in listeners.indices) {
                listeners[i].onError(errorType, responseCode, downloadId, size, message)
            }
        }
    }

    fun notifyComplete(downloadId: Long, path: String) {
        MTWebViewDownloadManager.removeDownload(url, false)
        synchronized(this) {
            for (i in listeners.indices) {
                listeners[i].onComplete(downloadId, path, downloadId, responseCode)
            }
        }
    }

    @Synchronized
    fun notifyProgress(size: Long, speed: Long) {
        for (i in listeners.indices) {
            listeners[i].onProgress(responseCode, size, speed)
        }
    }

    /**
     * Connect, read and write each time out after a fixed 15 seconds, while callTimeout limits the
     * whole call to the constructor's timeout in milliseconds.
     */
    init {
        val builder = OkHttpClient.Builder()
        val unit = TimeUnit.MILLISECONDS
        builder.connectTimeout(15000, unit)
        builder.readTimeout(15000, unit)
        builder.writeTimeout(15000, unit)
        builder.callTimeout(timeout, unit)
        client = builder.build()
    }
}

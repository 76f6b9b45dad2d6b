/*
 * Declares three callbacks through which a download reports completion, failure and progress.
 */
package com.renvozo.webview.download

interface DownloadJobListener {
    fun onComplete(downloadId: Long, filepath: String, size: Long, responseCode: Int)
    fun onError(errorType: Int, responseCode: Int, downloadId: Long, size: Long, msg: String)
    /**
     * Unlike the other two callbacks, progress carries no download id.
     */
    fun onProgress(responseCode: Int, size: Long, speed: Long)
}

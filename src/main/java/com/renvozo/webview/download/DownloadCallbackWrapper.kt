/*
 * Removes its key from MTWebViewDownloadManager.tasks while holding that object's lock, then
 * forwards the code, message and path to the wrapped callback.
 */
package com.renvozo.webview.download

class DownloadCallbackWrapper(
    private val callback: (Int, String, String) -> Unit,
    private val key: String
) : (Int, String, String) -> Unit {

    override fun invoke(code: Int, message: String, filePath: String) {
        synchronized(MTWebViewDownloadManager) {
            MTWebViewDownloadManager.tasks.remove(key)
        }
        callback.invoke(code, message, filePath)
    }
}

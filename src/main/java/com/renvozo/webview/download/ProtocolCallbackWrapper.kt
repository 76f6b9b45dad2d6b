/*
 * Adapts a SaveImageCallback to the three-argument result function: it first removes its key from
 * MTWebViewDownloadManager.tasks under the manager's lock, then forwards the result.
 */
package com.renvozo.webview.download

import com.renvozo.webview.protocol.SaveImageCallback

class ProtocolCallbackWrapper(
    private val callback: SaveImageCallback,
    private val key: String
) : (Int, String, String) -> Unit {

    override fun invoke(code: Int, message: String, filePath: String) {
        synchronized(MTWebViewDownloadManager) {
            MTWebViewDownloadManager.tasks.remove(key)
        }
        callback.invoke(code, message, filePath)
    }
}

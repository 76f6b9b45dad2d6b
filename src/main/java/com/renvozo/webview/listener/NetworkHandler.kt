package com.renvozo.webview.listener

import com.renvozo.webview.protocol.network.UploadTaskGroup

interface NetworkHandler {

    /**
     * The default implementation always throws here, and its isSupported returns false.
     */
    @Throws(Exception::class)
    fun sendRequest(appKey: String, url: String?, type: String, extension: String, taskGroup: UploadTaskGroup?)


    fun isSupported(appKey: String, scene: String?): Boolean = true

    /**
     * Cancels the upload of filePath; false when there is none to cancel.
     */
    fun cancelRequest(appKey: String, filePath: String): Boolean = false

}

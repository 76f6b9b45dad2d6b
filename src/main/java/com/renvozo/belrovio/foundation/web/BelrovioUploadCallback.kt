/*
 * Relays one Puff upload's events back to the web page. Each progress tick stores the reported
 * byte count and forwards it with code 0. Completion removes the call from the script's shared
 * activeUploads map, then reports either success with the response body or a 400 failure carrying
 * the last recorded byte count.
 */
package com.renvozo.belrovio.foundation.web

import com.renvozo.puff.Puff
import com.renvozo.puff.PuffBean
import com.renvozo.webview.protocol.network.UploadTaskGroup
import upload2.PuffStatistics

class BelrovioUploadCallback(
    private val script: BelrovioUploadScript,
    private val uploadKey: String,
    private val call: Puff.PuffCall,
    private val webCallback: UploadTaskGroup,
) : Puff.PuffListener {
    private var uploadedBytes: Long = 0L

    override fun onStarted(bean: PuffBean?) {
    }

    override fun onProgress(key: String?, filePath: Long, position: Double) {
        // The Long named filePath is kept here so that onComplete can report the last progress
        // value.
        uploadedBytes = filePath
        webCallback.invoke(0, filePath, 0, null)
    }

    override fun onUploadRetryWhenFailed(total: Int) {
    }

    override fun onComplete(response: Puff.PuffResponse?, extension: PuffStatistics?) {
        // The two-argument remove drops the entry only while it still maps to this call, so a
        // newer upload registered under the same key is left in place.
        script.activeUploads.remove(uploadKey, call)
        if (response != null && response.isSuccess()) {
            webCallback.invoke(0, uploadedBytes, response.statusCode, response.body.toString())
        } else {
            // On failure, 400 is sent, with the status code as detail when present, else 400 again.
            webCallback.invoke(400, uploadedBytes, response?.statusCode ?: 400, response?.toString())
        }
    }

    override fun quicReportOnFailOver(extension: PuffStatistics?) {
    }
}

package com.renvozo.belrovio.foundation.web

import com.renvozo.puff.Puff
import com.renvozo.puff.PuffBean
import com.renvozo.webview.protocol.network.f

class BelrovioUploadCallback(
    private val script: BelrovioUploadScript,
    private val uploadKey: String,
    private val call: Puff.a_2,
    private val webCallback: f,
) : Puff.b_2 {
    private var uploadedBytes: Long = 0L

    override fun onStarted(bean: PuffBean?) {
    }

    override fun onProgress(type: String?, filePath: Long, position: Double) {
        // The latest progress value is kept so that completion reports it too.
        uploadedBytes = filePath
        webCallback.invoke(0, filePath, 0, null)
    }

    override fun onUploadRetryWhenFailed(total: Int) {
    }

    override fun onComplete(response: Puff.d_2?, extension: mc.f?) {
        // The two-argument remove drops the entry only if it still maps to this call, so a newer
        // upload under the same key stays.
        script.activeUploads.remove(uploadKey, call)
        if (response != null && response.a()) {
            webCallback.invoke(0, uploadedBytes, response.a, response.d.toString())
        } else {
            // On failure, 400 is sent, with response.a as detail when present, else 400 again.
            webCallback.invoke(400, uploadedBytes, response?.a ?: 400, response?.toString())
        }
    }

    override fun quicReportOnFailOver(extension: mc.f?) {
    }
}

/*
 * When the web view detaches from its window, this removes the download for the owning
 * DownloadProtocol's model.src. Attaching does nothing.
 */
package com.renvozo.webview.protocol.download

import android.view.View
import com.renvozo.webview.download.MTWebViewDownloadManager

class DownloadAttachListener(private val downloadProtocol: DownloadProtocol) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        MTWebViewDownloadManager
            .removeDownload(
                downloadProtocol.model.src, true
            )
    }

}

/*
 * Bridges the web container's upload requests to the Puff client. sendRequest turns the path into
 * a URI or file resource, builds an authorized bean from the current account's user id and token,
 * records the call in activeUploads under an appKey-plus-path key, and enqueues it. cancelRequest
 * uses that same key to find and cancel the call. BelrovioUploadCallback removes the entry when
 * the upload finishes, and the Puff client itself is created lazily on the first send.
 */
package com.renvozo.belrovio.foundation.web

import account.AccountManager
import android.app.Application
import android.net.Uri
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffFileType
import com.renvozo.puff.PuffResource
import com.renvozo.puff.PuffResourceFile
import com.renvozo.puff.PuffResourceUri
import com.renvozo.webview.listener.NetworkHandler
import com.renvozo.webview.protocol.network.UploadTaskGroup
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import logging.PugLogger

/** The web container's uploads (a page's file upload) through the app's Puff client. */
class BelrovioUploadScript(
    application: Application,
    val enabled: Boolean,
) : NetworkHandler {
    /**
     * The client is built only on first use, by PuffInstanceProvider, which is given the
     * application and this script.
     */
    private val clientLazy = lazy(PuffInstanceProvider(application, this))
    /**
     * Written in sendRequest and cleared both by cancelRequest and by the upload callback.
     */
    internal val activeUploads: ConcurrentHashMap<String, Puff.PuffCall> = ConcurrentHashMap()

    override fun cancelRequest(appKey: String, filePath: String): Boolean {
        // Must match the key built in sendRequest().
        val uploadKey = "$appKey\u0000$filePath"
        // The entry is removed before cancelling, so a second cancel for the same key finds
        // nothing and returns false.
        val call = activeUploads.remove(uploadKey) ?: return false
        return try {
            call.cancel()
            true
        } catch (throwable: Throwable) {
            // Cancellation exceptions propagate; any other error is logged and reported as false,
            // and by then the entry is already gone.
            if (throwable is CancellationException) {
                throw throwable
            }
            PugLogger.error(TAG, "取消 WebView 上传任务失败", throwable)
            false
        }
    }

    override fun sendRequest(
        appKey: String,
        url: String?,
        type: String,
        extension: String,
        taskGroup: UploadTaskGroup?,
    ) {
        // A null url becomes an empty path, which still forms the key and is handled as a file
        // resource.
        val filePath = url.orEmpty()
        val callback = taskGroup!!
        val clientLazy = clientLazy
        val activeUploads = activeUploads
        val uploadKey = "$appKey\u0000$filePath"
        var call: Puff.PuffCall? = null
        try {
            val resource: PuffResource = if (filePath.startsWith("content")) {
                PuffResourceUri(Uri.parse(filePath))
            } else {
                PuffResourceFile(filePath)
            }
            val bean = clientLazy.value.newAuthorizedPuffBean(
                appKey,
                resource,
                PuffFileType(type, extension),
                AccountManager.getUserIdIfLoggedIn(),
                AccountManager.getAccessToken().orEmpty()
            )
            call = clientLazy.value.newCall(bean)
            // Registered before the call starts, so cancelRequest() can find and cancel it straight away. A
            // second upload with the same key replaces the entry.
            activeUploads[uploadKey] = call
            call.enqueue(
                BelrovioUploadCallback(
                    script = this,
                    uploadKey = uploadKey,
                    call = call,
                    webCallback = callback
                )
            )
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) {
                throw throwable
            }
            // The entry is removed only if this call had been created and registered, and only
            // while the map still holds it.
            call?.let { activeUploads.remove(uploadKey, it) }
            PugLogger.error(TAG, "创建 WebView 上传任务失败", throwable)
            // Any creation failure is reported with the same 400 status as a failed completion,
            // but with zero bytes uploaded.
            callback.invoke(400, 0L, 400, null)
        }
    }

    private companion object {
        private const val TAG = "BelrovioUploadScript"
    }
}

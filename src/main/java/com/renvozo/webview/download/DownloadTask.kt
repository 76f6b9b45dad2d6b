/*
 * Saves one media item named by a url into storage in one of three ways: by decoding a base64
 * payload, by copying a local or content-uri source, or by downloading over HTTP into a temp file
 * that is then moved or copied into place. Each path reports through the registered callbacks with
 * a code, a reason and a path. Success is 0 with the saved path; failures are 404, 408, 500 or 503
 * with an empty path. The HTTP path resumes through the temp file, whose current length becomes
 * the start of a Range request.
 */
package com.renvozo.webview.download

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.webkit.MimeTypeMap
import com.renvozo.webview.core.MediaFileManager
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.utils.MediaSaver
import com.renvozo.webview.utils.WebViewFileUtils
import com.renvozo.webview.utils.WebViewUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InterruptedIOException
import java.io.OutputStream
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import util.IoUtils

class DownloadTask(
    val context: Context,
    val url: String,
    val isImage: Boolean,
    val okHttpClient: OkHttpClient
) {
    /**
     * This is the file registered with MediaFileManager for this url's partial download, and
     * downloadToTemp sizes its Range header from it and writes into it.
     */
    val tempPath: String
    private val callbacks: ArrayList<(Int, String, String) -> Unit>
    /**
     * Takes the task's monitor, the same lock addCallback uses, so a callback added concurrently
     * cannot change the list mid-iteration; callbacks run while that lock is held.
     */
    private fun notifyCallbacks(errcode: Int, reason: String, path: String) {
        synchronized(this) {
            for (i in callbacks.indices) {
                callbacks[i].invoke(errcode, reason, path)
            }
        }
    }

    @Synchronized
    fun addCallback(callback: (Int, String, String) -> Unit) {
        callbacks.add(callback)
    }

    // Here the url carries the base64 payload itself.
    suspend fun saveBase64(mimeType: String) {
        // No source url is passed here because in this method the url is the payload, not a
        // location.
        val filePath = DefaultListeners.defaultWebViewListener
            .resolveScriptResult(context, null, mimeType)
        val path = MediaSaver.saveStreamToMedia(
            ByteArrayInputStream(
                Base64.decode(
                    url.toByteArray(),
                    Base64.NO_WRAP
                )
            ),
            context, filePath, mimeType
        )
        // A null result from MediaSaver is reported as a generic 500 save failure.
        if (path != null) {
            notifyCallbacks(0, "", path)
        } else {
            notifyCallbacks(500, "save fail", "")
        }
    }

    suspend fun startCopy(mimeType: String) {
        var resolvedMimeType = mimeType
        // An empty mime type is guessed from the url's file extension; for example, a path ending
        // in .png yields image/png, and an unknown or missing extension falls back to image/jpeg.
        if (resolvedMimeType.length == 0) {
            resolvedMimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(File(url).extension) ?: "image/jpeg"
        }
        // Images take their target path from resolveScriptResult and other media from
        // buildFilePath, both given the source url and the resolved type.
        val filePath = (if (isImage) DefaultListeners.defaultWebViewListener
            .resolveScriptResult(
                context, url, resolvedMimeType
            ) else DefaultListeners.defaultWebViewListener
            .buildFilePath(context, url, resolvedMimeType))
        try {
            // Urls starting with content are opened through the ContentResolver, which can return
            // null; anything else is treated as a filesystem path.
            val stream: InputStream? =
                if (url.startsWith("content")) context.contentResolver.openInputStream(
                    Uri.parse(
                        url
                    )
                ) else FileInputStream(url)
            val mediaPath = if (stream != null) MediaSaver.saveStreamToMedia(
                stream,
                context,
                filePath,
                resolvedMimeType
            ) else null
            if (mediaPath != null) {
                notifyCallbacks(0, "", mediaPath)
            } else {
                notifyCallbacks(500, "save fail", "")
            }
        } catch (e: FileNotFoundException) {
            notifyCallbacks(404, "File Not found.", "")
        } catch (e2: Exception) {
            notifyCallbacks(500, "save fail$e2", "")
        }
    }

    suspend fun startDownload() {
        val temp = File(tempPath)
        // A null result means downloadToTemp has already reported the outcome, either a failure or
        // an existing target, so nothing more is sent here.
        val pair = downloadToTemp(temp) ?: return
        val path = pair.first
        // The relative path is resolved against external storage, the same base downloadToTemp
        // used for its existence check.
        val file = File(Environment.getExternalStorageDirectory(), path)
        var newPath: String?
        if (file.exists()) {
            WebViewUtils.logWarning("CommonWebView", "file exists")
            newPath = file.path
        } else if (temp.renameTo(file)) {
            MediaScannerConnection.scanFile(context, arrayOf(file.toString()), null, null)
            newPath = file.path
        } else {
            // If the rename fails, the bytes are copied through MediaSaver instead, and the temp
            // file is deleted whether or not that copy succeeds.
            try {
                newPath = MediaSaver.saveStreamToMedia(
                    FileInputStream(temp),
                    context, path, pair.second
                )
            } catch (e: Exception) {
                newPath = null
            } finally {
                temp.delete()
            }
        }
        if (newPath != null) {
            notifyCallbacks(0, "", newPath)
        } else {
            notifyCallbacks(500, "save fail", "")
        }
    }

    /**
     * Returns the relative target path and the mime type once the body is fully written to the
     * temp file, or null after it has already notified the callbacks itself.
     */
    private fun downloadToTemp(temp: File): Pair<String, String>? {
        var response: Response? = null
        var fos: OutputStream? = null
        try {
            var type: String
            var path: String
            // Ask only for the bytes not yet in the temp file.
            val r = Request.Builder()
                .url(url)
                .addHeader("Range", "bytes=" + temp.length() + "-")
                .build()
            // With 1000 bytes already in the temp file the header sent is bytes=1000-, while an
            // empty temp file asks for bytes=0-, which is the whole body.
            val o = okHttpClient.newCall(r).execute()
            response = o
            val body = o.body
            // A non-2xx status or a missing body discards the partial temp file, so the next
            // attempt starts from zero.
            if (!response.isSuccessful || body == null) {
                temp.delete()
                notifyCallbacks(500, "code : " + response.code, "")
                return null
            }
            if (isImage) {
                var imageMimeType =
                    response.header("Content-Type") ?: "image/jpeg"
                // A missing or non-image Content-Type, such as text/html, is replaced with
                // image/jpeg; the check ignores case, so IMAGE/PNG is kept as sent.
                if (!imageMimeType.lowercase(Locale.ROOT).startsWith("image/")) imageMimeType = "image/jpeg"
                type = imageMimeType
                path = DefaultListeners.defaultWebViewListener
                    .resolveScriptResult(context, url, imageMimeType)
            } else {
                var videoMimeType =
                    response.header("Content-Type") ?: "video/mp4"
                // Video follows the same rule: anything not starting with video/ becomes
                // video/mp4.
                if (!videoMimeType.lowercase(Locale.ROOT).startsWith("video/")) videoMimeType = "video/mp4"
                type = videoMimeType
                path = DefaultListeners.defaultWebViewListener
                    .buildFilePath(context, url, videoMimeType)
            }
            val file = File(Environment.getExternalStorageDirectory(), path)
            // An existing target short-circuits the download: success is reported with that path,
            // and null tells startDownload to stop.
            if (file.exists()) {
                notifyCallbacks(0, "", file.path)
                return null
            }
            // Append only when the server answered the range request (206 Partial Content).
            val outputStream = FileOutputStream(tempPath, response.code == 206)
            // Any other 2xx status, such as 200 when the server ignores Range, truncates the temp
            // file and rewrites it from the first byte; fos is kept so the finally block can close
            // it.
            fos = outputStream
            val input = body.byteStream()
            if (input == null) {
                notifyCallbacks(500, "code : byteStream is null", "")
                return null
            }
            // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
            val buffer = ByteArray(8192)
            var len = input.read(buffer)
            while (len >= 0) {
                outputStream.write(buffer, 0, len)
                len = input.read(buffer)
            }
            return Pair(path, type)
        } catch (e: SocketTimeoutException) {
            WebViewUtils.logWarning("CommonWebView", e.toString())
            notifyCallbacks(408, "Network Error! $e", "")
        } catch (e2: InterruptedIOException) {
            WebViewUtils.logWarning("CommonWebView", e2.toString())
            notifyCallbacks(408, e2.toString(), "")
        } catch (e3: SocketException) {
            WebViewUtils.logWarning("CommonWebView", e3.toString())
            notifyCallbacks(503, e3.toString(), "")
        } catch (e4: Exception) {
            WebViewUtils.logWarning("CommonWebView", e4.toString())
            notifyCallbacks(500, e4.toString(), "")
        } finally {
            // Both closes run on every exit, including the early returns after the stream is
            // opened.
            IoUtils.closeQuietly(fos)
            IoUtils.closeQuietly(response)
        }
        // This is reached only after one of the exceptions above has been reported.
        return null
    }

    init {
        // The temp name is computed from the url with md5Base36, so it depends only on the url.
        val tempName = WebViewFileUtils.md5Base36(url) + ".tmp"
        tempPath = MediaFileManager.registerMediaFile(null, tempName)
        callbacks =
            ArrayList()
    }
}

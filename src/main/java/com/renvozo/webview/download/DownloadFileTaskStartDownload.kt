/*
 * Runs one download job at most once and reports the outcome to the job. It names files after a
 * hash of the url and reuses a finished file it finds in the media folder. Otherwise it requests
 * the url with OkHttp, resuming a partial temporary file through a Range header, and streams the
 * body into that file. On success it renames the file to the extension of its MIME type. Failures
 * inside the request go to notifyError with an HTTP-like code rather than being thrown.
 */
package com.renvozo.webview.download

import android.webkit.MimeTypeMap

import com.renvozo.webview.core.MediaFileManager
import com.renvozo.webview.utils.WebViewFileUtils

import util.IoUtils
import com.renvozo.webview.utils.WebViewUtils

import java.io.File
import java.io.FileOutputStream
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.SocketTimeoutException

import okhttp3.Request
import okhttp3.Response

internal class DownloadFileTaskStartDownload(private val task: DownloadJob) {
    
    fun run() {
        // Check-and-set under the job's lock makes a second run() on the same job return at once.
        synchronized(task) {
            if (task.started) {
                return
            }
            task.started = true
        }
        // The base name depends only on the url, so a later run for the same url looks at the same
        // temporary and finished files.
        val randomFileName = WebViewFileUtils.md5Base36(task.url)
        val tmpFile = File(
            MediaFileManager.getMediaFilePath(
                "$randomFileName.tmp",
                task.isImage
            )
        )
        // A finished download of the same url sits next to the temporary file with another extension
        var existingFile: File? = null
        val files = tmpFile.parentFile?.listFiles()
        if (files != null) {
            for (file in files) {
                // If several files match, the last one listed wins.
                if (file != tmpFile && file.nameWithoutExtension == randomFileName) {
                    existingFile = file
                }
            }
        }
        
        // With resume off, both the finished file and the partial file are removed, so the
        // download starts from zero.
        if (!task.resumeEnabled) {
            existingFile?.delete()
            tmpFile.delete()
        }
        // exists() is checked again because the delete above may have removed the file.
        if (existingFile != null && existingFile.exists()) {
            task.responseCode = HttpURLConnection.HTTP_OK
            task.notifyComplete(existingFile.length(), existingFile.path)
            return
        }
        var offset = tmpFile.length()
        val request = Request.Builder().url(task.url)
        
        // A 40960-byte temporary file sends "Range: bytes=40960-".
        if (offset > 0) {
            request.addHeader("Range", "bytes=" + offset + "-")
        }
        var completePath: String? = null
        var totalLength = offset
        var output: FileOutputStream? = null
        var response: Response? = null
        try {
            // canceled is read and task.call is set under the job's lock, so both stay consistent
            // with other code holding that lock.
            val call = synchronized(task) {
                if (task.canceled) {
                    return
                }
                task.client.newCall(request.build()).also { task.call = it }
            }
            response = call.execute()
            task.responseCode = response.code
            val body = response.body
            // Any failed status or missing body deletes the partial file and reports 400, whatever
            // code the server sent.
            if (!response.isSuccessful || body == null) {
                tmpFile.delete()
                task.notifyError(
                    offset,
                    "code is ${task.responseCode}",
                    offset,
                    HttpURLConnection.HTTP_BAD_REQUEST
                )
                return
            }
            // filePath holds a MIME type here, taken from the response only when the job has none.
            if (task.filePath.isNullOrEmpty()) {
                body.contentType()?.let {
                    task.filePath = "${it.type}/${it.subtype}"
                }
            }
            // Generic binary types are refused with 422 because no extension could be chosen for
            // them.
            if (task.filePath.isNullOrEmpty() || task.filePath!!.endsWith("octet-stream")) {
                task.notifyError(
                    0L,
                    "contentType Field Required for unknown type",
                    0L,
                    422
                )
                return
            }
            val fileExtension =
                MimeTypeMap.getSingleton().getExtensionFromMimeType(task.filePath)
            if (fileExtension.isNullOrEmpty()) {
                task.notifyError(
                    0,
                    "System Not Support ${task.filePath}",
                    0,
                    403
                )
                return
            }
            
            // Free space is counted in KiB and must cover 1.5 times the body length, so a 10240
            // KiB body needs 15360 KiB. An unknown length (-1) always passes this check.
            val storageLeft = tmpFile.parentFile!!.usableSpace / 1024.0
            val fileLength = body.contentLength().toDouble()
            if (storageLeft < fileLength * 1.5 / 1024) {
                task.notifyError(
                    offset,
                    "Storage Data Too Large",
                    offset,
                    431
                )
                return
            }
            // A partial response only carries the remaining bytes
            totalLength = if (task.responseCode == HttpURLConnection.HTTP_PARTIAL) {
                // Offset 40960 plus 59040 remaining bytes gives a total of 100000.
                body.contentLength() + offset
            } else {
                body.contentLength()
            }
            // Any success other than 206 carries the whole file, so the file is overwritten and
            // counting restarts at zero.
            val append = task.responseCode == HttpURLConnection.HTTP_PARTIAL
            if (!append) {
                offset = 0
            }
            output = FileOutputStream(tmpFile, append)
            val input = body.byteStream()
            val buffer = ByteArray(128 * 1024)
            var bytes = input.read(buffer)
            while (bytes >= 0) {
                offset += bytes
                output.write(buffer, 0, bytes)
                bytes = input.read(buffer)
                // No progress is sent while the total is unknown or zero.
                if (totalLength > 0) {
                    task.notifyProgress(offset, totalLength)
                }
            }
            // This path is set only after the whole body has been read, so any exception leaves it
            // null and skips the rename.
            completePath =
                MediaFileManager.getMediaFilePath("$randomFileName.$fileExtension", task.isImage)
        } catch (e: SocketTimeoutException) {
            WebViewUtils.logWarning("CommonWebView", e.toString())
            task.notifyError(
                offset,
                "Network Error! $e",
                totalLength,
                HttpURLConnection.HTTP_CLIENT_TIMEOUT
            )
        } catch (e: InterruptedIOException) {
            // SocketTimeoutException is caught above, so only other interrupted I/O reaches this
            // branch.
            WebViewUtils.logWarning("CommonWebView", e.toString())
            task.notifyError(
                offset,
                "Download Timeout",
                totalLength,
                HttpURLConnection.HTTP_CLIENT_TIMEOUT
            )
        } catch (e: SocketException) {
            WebViewUtils.logWarning("CommonWebView", e.toString())
            // A socket error after the job was canceled is reported as an abort (510) rather than
            // as a network failure.
            if (task.canceled) {
                WebViewUtils.logWarning("CommonWebView", e.toString())
                task.notifyError(offset, "Abort Download", totalLength, 510)
            } else {
                WebViewUtils.logWarning("CommonWebView", e.toString())
                task.notifyError(
                    offset,
                    "Network Error! $e",
                    totalLength,
                    HttpURLConnection.HTTP_UNAVAILABLE
                )
            }
        } catch (e: Exception) {
            WebViewUtils.logWarning("CommonWebView", e.toString())
            WebViewUtils.logWarning("CommonWebView", e.toString())
            task.notifyError(offset, "Download Failed! $e", totalLength, HttpURLConnection.HTTP_BAD_REQUEST)
        } finally {
            // This runs on every path, including the early returns inside the try.
            IoUtils.closeQuietly(output)
            IoUtils.closeQuietly(response)
        }
        if (completePath != null) {
            // renameTo returns false instead of throwing, so a failed rename deletes the
            // downloaded data and reports 400.
            if (tmpFile.renameTo(File(completePath))) {
                task.notifyComplete(offset, completePath)
            } else {
                tmpFile.delete()
                task.notifyError(
                    offset,
                    " Download Failed ! $tmpFile renameTo $completePath failed",
                    totalLength,
                    HttpURLConnection.HTTP_BAD_REQUEST
                )
            }
        }
    }
    
}

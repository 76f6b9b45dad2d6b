/*
 * Saves web content to local storage. The three synchronized entry points keep one DownloadTask
 * per key in tasks: the first caller for a key creates the task, registers a wrapped callback and
 * starts it on an IO coroutine, and later callers only add their callback to it. copyFile and
 * cacheUrl copy a local path, content URI, network URL or data URL into a new file from
 * MediaFileManager. File DownloadJobs live in fileTasks, which is guarded by its own monitor
 * rather than the object's. downloadFromNetwork writes an image response to media storage and
 * reports (0, "", path) on success or a 500 code on failure.
 */
package com.renvozo.webview.download

import util.IoUtils
import android.content.Context
import android.net.Uri
import android.util.Base64
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import app.toast.ToastHelper
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.MediaFileManager
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.protocol.SaveImageCallback
import com.renvozo.webview.utils.MediaSaver
import com.renvozo.webview.utils.WebViewFileUtils
import com.renvozo.webview.utils.WebViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.TimeUnit

object MTWebViewDownloadManager {
    private const val TAG = "CommonWebView"

    /**
     * One shared client with 15-second connect, read and write timeouts, passed to every
     * DownloadTask created here and used directly by cacheUrl and downloadFromNetwork.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15000, TimeUnit.MILLISECONDS)
        .readTimeout(15000, TimeUnit.MILLISECONDS)
        .writeTimeout(15000, TimeUnit.MILLISECONDS)
        .build()
    val tasks: HashMap<String, DownloadTask> = HashMap()
    val fileTasks = HashMap<String, DownloadJob>()

    @Synchronized
    fun startCopy(
        context: Context,
        url: String,
        mimeType: String,
        keepLog: Boolean,
        block: Function3<Int, String, String, Unit>
    ) {
        val task = tasks[url]
        if (task == null) {
            // The application context is stored because the task runs on after this call returns.
            val downloadTask = DownloadTask(context.applicationContext, url, keepLog, client)
            downloadTask.addCallback(DownloadCallbackWrapper(block, url))
            tasks[url] = downloadTask
            // The task is launched only after it is in the map and has its first callback, so a
            // concurrent caller sees it and attaches instead.
            GlobalScope.launch(Dispatchers.IO) {
                downloadTask.startCopy(mimeType)
            }
        } else {
            // A later caller's block is added without a DownloadCallbackWrapper, unlike the first
            // caller's.
            task.addCallback(block)
        }
    }

    @Synchronized
    fun saveBase64(
        context: Context,
        callbackId: String,
        dataUrl: String,
        saveImageCallback: SaveImageCallback
    ) {
        // The hash is used only as the map key. The task itself is built with the raw callbackId.
        val obfuscateCallbackId = WebViewFileUtils.md5Base36(callbackId)
        val task = tasks[obfuscateCallbackId]
        if (task == null) {
            val downloadTask =
                DownloadTask(context.applicationContext, callbackId, true, client)
            downloadTask.addCallback(ProtocolCallbackWrapper(saveImageCallback, obfuscateCallbackId))
            tasks[obfuscateCallbackId] = downloadTask
            GlobalScope.launch(Dispatchers.IO) {
                downloadTask.saveBase64(dataUrl)
            }
        } else {
            // A repeat call with the same callbackId only adds its callback, so its dataUrl is
            // never decoded.
            task.addCallback(saveImageCallback)
        }
    }

    /**
     * Follows the same pattern as startCopy, but wraps the first block in ManagerCallbackWrapper
     * and needs no MIME type.
     */
    @Synchronized
    fun startDownload(
        context: Context,
        url: String,
        keepLog: Boolean,
        block: Function3<Int, String, String, Unit>
    ) {
        val task = tasks[url]
        if (task == null) {
            val downloadTask = DownloadTask(context.applicationContext, url, keepLog, client)
            downloadTask.addCallback(ManagerCallbackWrapper(block, url))
            tasks[url] = downloadTask
            GlobalScope.launch(Dispatchers.IO) {
                downloadTask.startDownload()
            }
        } else {
            task.addCallback(block)
        }
    }

    /**
     * Returns a copy in a new video path, the url itself if it is already in the cache, or null
     * when there is no external cache directory or the copy fails.
     */
    suspend fun copyFile(commonWebView: CommonWebView, url: String): String? = withContext(Dispatchers.IO) {
        val externalCacheDir = commonWebView.context.externalCacheDir
        if (externalCacheDir == null) {
            return@withContext null
        }
        val externalCachePath = externalCacheDir.toString()
        // 已经存在于沙盒中的文件不需要复制
        if (url.contains(externalCachePath)) {
            return@withContext url
        }
        // Not wrapped in try, so a missing or unreadable file throws to the caller.
        val inputStream = FileInputStream(url)
        val savePath = MediaFileManager.createVideoPath(commonWebView)
        if (IoUtils.copyStream(inputStream, FileOutputStream(savePath))) {
            return@withContext savePath
        } else {
            // Deletes the partly written file so a failed copy leaves nothing behind.
            File(savePath).delete()
            return@withContext null
        }
    }

    suspend fun cacheUrl(view: CommonWebView, imageUrl: String): String? {
        if (imageUrl.isEmpty()) {
            return null
        }
        if (URLUtil.isNetworkUrl(imageUrl)) {
            return withContext(Dispatchers.IO) {
                try {
                    val request = Request.Builder().url(imageUrl)
                        .build()
                    val response = client.newCall(request).execute()
                    if (!response.isSuccessful) {
                        response.close()
                        return@withContext null
                    }
                    // A missing Content-Type is treated as JPEG, and an unknown type falls back to
                    // the jpg extension.
                    val contentType = response.header("Content-Type") ?: "image/jpeg"
                    val extension =
                        MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
                                ?: "jpg"
                    val filePath = MediaFileManager.createImagePath(view, extension)
                    val output = FileOutputStream(filePath)
                    // A null body makes !! throw, which the catch below turns into null.
                    if (IoUtils.copyStream(response.body!!.byteStream(), output)) {
                        return@withContext filePath
                    } else {
                        File(filePath).delete()
                        return@withContext null
                    }
                } catch (e: Exception) {
                    WebViewUtils.logError(TAG, e.toString(), e)
                    return@withContext null
                }
            }
        } else if (imageUrl.startsWith("data:")) {
            return withContext(Dispatchers.IO) {
                // data:<mime type>;base64,<data>
                val dataSplit = imageUrl.indexOf(";")
                // For "data:image/png;base64,AAAA" the first ';' is at 14, so substring(5, 14)
                // gives "image/png". Without a ';' the type defaults to image/jpeg.
                val mimeType = if (dataSplit == -1) "image/jpeg" else imageUrl.substring(
                    5,
                    dataSplit
                )
                // With no comma, indexOf gives -1 and splitIdx is 0, so the whole string is
                // decoded as base64.
                val splitIdx = imageUrl.indexOf(",") + 1
                val extension = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(mimeType) ?: "jpg"
                val base64 = imageUrl.substring(splitIdx)
                // This branch has no try, so malformed base64 throws to the caller.
                val imageData = Base64.decode(base64.toByteArray(), Base64.NO_WRAP)
                val input = ByteArrayInputStream(imageData)
                val filePath = MediaFileManager.createImagePath(view, extension)
                val output = FileOutputStream(filePath)
                if (IoUtils.copyStream(input, output)) {
                    return@withContext filePath
                } else {
                    File(filePath).delete()
                    return@withContext null
                }
            }
        } else {
            return withContext(Dispatchers.IO) {
                val ctx = view.context
                val inputStream: InputStream?
                val extension: String? // 不包括"."
                if (imageUrl.startsWith("content://")) { // content:// 类型
                    try {
                        val imageUri = Uri.parse(imageUrl)
                        inputStream = ctx.contentResolver.openInputStream(imageUri)
                        if (inputStream == null) {
                            return@withContext null
                        }
                        // A provider that reports no type is treated as JPEG, and an unknown type
                        // maps to jpg.
                        val contentType = ctx.contentResolver.getType(imageUri)

                        val mimeType = contentType ?: "image/jpeg"
                        extension = MimeTypeMap.getSingleton()
                            .getExtensionFromMimeType(mimeType) ?: "jpg"
                    } catch (e: Exception) {
                        WebViewUtils.logError(TAG, e.toString(), e)
                        return@withContext null
                    }
                } else { // file:// 类型 or 绝对路径
                    // With no external cache directory, nothing can be compared or copied, so the
                    // result is null.
                    val externalCacheDir = ctx.externalCacheDir ?: return@withContext null
                    val path =
                        if (imageUrl.startsWith("file://")) Uri.parse(imageUrl).path else imageUrl
                    if (path == null) {
                        return@withContext null
                    }
                    // 已经存在于沙盒中的文件不需要复制
                    if (path.contains(externalCacheDir.toString())) {
                        return@withContext imageUrl
                    }
                    // File.extension has no dot and is empty when the name has none.
                    extension = File(path).extension
                    // Not caught, so a missing file throws to the caller.
                    inputStream = FileInputStream(path)
                }

                val savePath = MediaFileManager.createImagePath(view, extension)
                if (IoUtils.copyStream(inputStream, FileOutputStream(savePath))) {
                    return@withContext savePath
                } else {
                    File(savePath).delete()
                    return@withContext null
                }
            }
        }
    }

    /**
     * Returns true only if an entry for src was removed. Cancelling takes the fileTasks lock and
     * then the job lock, the same order enqueueDownload uses.
     */
    fun removeDownload(
        src: String,
        bCancel: Boolean
    ): Boolean {
        synchronized(fileTasks) {
            val job = fileTasks.remove(src)
            if (bCancel && job != null) {
                synchronized(job) {
                    job.canceled = true
                    job.call?.cancel()
                }
            }
            return job != null
        }
    }

    // 新的追加到尾部了
    suspend fun enqueueDownload(
        downloadUrl: String,
        người_gửi: String?,
        showProgress: Boolean,
        fileSize: Long,
        startWithPrepared: Boolean,
        listener: DownloadJobListener
    ) {
        val job: DownloadJob
        synchronized(fileTasks) {
            // getOrPut reuses an existing job for the same URL, and the new showProgress, fileSize
            // and other arguments are then ignored.
            job = fileTasks.getOrPut(downloadUrl) {
                DownloadJob(
                    showProgress,
                    downloadUrl,
                    startWithPrepared,
                    người_gửi,
                    fileSize
                )
            }
        }
        // The listener is added under the job's monitor, the lock removeDownload holds while
        // cancelling.
        synchronized(job) { job.listeners.add(listener) }
        // run is called on every enqueue, including when the job already existed.
        DownloadFileTaskStartDownload(job).run()
    }

    fun downloadFromNetwork(
        context: Context,
        url: String,
        showToast: Boolean,
        block: Function3<Int, String, String, Unit>
    ) {

        val applicationContext = context.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            var response: Response? = null

            try {
                val request = Request.Builder()
                    .url(url)
                    .build()
                response = client.newCall(request).execute()
                val body = response.body
                if (response.isSuccessful && body != null) {
                    var contentType =
                        response.header("Content-Type") ?: "image/jpeg"
                    // The check ignores case, so "IMAGE/PNG" is kept as it is, while "text/html"
                    // becomes image/jpeg.
                    contentType =
                        if (contentType.lowercase(Locale.ROOT).startsWith("image/")) contentType else "image/jpeg"
                    val byteStream = body.byteStream()
                    val listener = DefaultListeners.defaultWebViewListener
                    // The listener's relative path is used both as the save location and in the
                    // toast text.
                    val relativePath = listener.resolveScriptResult(applicationContext!!, url, contentType)
                    val path =
                        MediaSaver.saveStreamToMedia(byteStream, applicationContext!!, relativePath, contentType)
                    if (!path.isNullOrEmpty()) {
                        if (showToast) {
                            (withContext(Dispatchers.Main) {
                                ToastHelper.showOnMainThread(
                                    applicationContext.getString(R.string.meitu_webview_pic_save_at) + " " + relativePath,
                                    false
                                )
                            })
                        }
                        // block runs on the IO coroutine, not on the main thread.
                        block(0, "", path)
                    } else {
                        block(500, "", "")
                    }
                } else {
                    // A failed status or a missing body reports 500 with the HTTP code in the
                    // message.
                    block(500, "code : " + response.code, "")
                }
            } catch (e: Exception) {
                WebViewUtils.logWarning(TAG, e.toString())
                block(500, e.toString(), "")
            } finally {
                // Runs on every path and receives null when execute threw before a response
                // existed.
                IoUtils.closeQuietly(response)
            }
        }
    }
}

/*
 * Copies an InputStream or a Bitmap into a file and returns the resulting path, or null on
 * failure. saveStreamToMedia writes to a path relative to the external storage root. From Android
 * 10 it inserts a pending MediaStore row and streams into it; below that it writes the file
 * directly and asks the media scanner to index it. saveBitmapToFile compresses a bitmap to JPEG at
 * a path that WebViewFileUtils supplies.
 */
package com.renvozo.webview.utils

import util.IoUtils
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * 将流或位图保存到外部存储
 */
object MediaSaver {

    /**
     * 用outputStream直接将流写入文件
     */
    @JvmStatic
    fun saveStreamToMedia(
        stream: InputStream,
        context: Context,
        relativeSavePath: String,
        mimeType: String
    ) : String? {
        var savePath: String? = null
        // If a file already exists at this location, its path is returned on every version before
        // the stream is read.
        val fileQ = File(Environment.getExternalStorageDirectory(), relativeSavePath)
        if (fileQ.exists()) {
            WebViewUtils.logWarning("CommonWebView", "file exists")
            return fileQ.path
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 10以上的版本
            val contentResolver = context.contentResolver
            val milliseconds = System.currentTimeMillis()
            val contentValues = ContentValues().apply {
                // For Pictures/App/a.jpg, DISPLAY_NAME becomes a.jpg and RELATIVE_PATH becomes
                // Pictures/App. A bare file name gives a null RELATIVE_PATH.
                val file = File(relativeSavePath)
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                put(MediaStore.Images.Media.RELATIVE_PATH, file.parent)
                // IS_PENDING 1 hides the row from other apps until the success branch clears it.
                put(MediaStore.Images.Media.IS_PENDING, 1)
                put(MediaStore.Images.Media.DATE_TAKEN, milliseconds)
                // DATE_TAKEN is in milliseconds, while these two fields are in seconds, so 5500 ms
                // becomes 5.
                put(MediaStore.Images.Media.DATE_ADDED, milliseconds / 1000)
                put(MediaStore.Images.Media.DATE_MODIFIED, milliseconds / 1000)
            }
            var isSuccess = true
            var uri: Uri? = null
            var outputStream: OutputStream? = null
            try {
                // Only video/ types go to the video collection. Every other type, including
                // non-image ones, is inserted into the images collection.
                if (mimeType.startsWith("video/")) {
                    uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
                } else {
                    uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                }
                if (uri == null) {
                    // Returning here still runs the finally block, which closes the caller's
                    // stream.
                    return null
                }
                outputStream = contentResolver.openOutputStream(uri)!!
                var i = 0
                // The data is copied in 8 KB chunks until read returns -1.
                val buf = ByteArray(8 * 1024)
                i = stream.read(buf)
                while (i != -1) {
                    outputStream!!.write(buf, 0, i)
                    i = stream.read(buf)
                }
                outputStream!!.flush()
            } catch (e: Exception) {
                isSuccess = false
                WebViewUtils.logWarning("CommonWebView", e.toString())
            } finally {
                IoUtils.closeQuietly(outputStream)
                IoUtils.closeQuietly(stream)
            }

            // On success the pending flag is cleared, and the returned path is rebuilt from the
            // storage root rather than taken from the uri. On failure the partly written row is
            // deleted.
            if (isSuccess) {
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                contentResolver.update(uri!!, contentValues, null, null)
                val fileFinal = File(Environment.getExternalStorageDirectory(), relativeSavePath)
                savePath = fileFinal.toString()
            } else if (uri != null) {
                contentResolver.delete(uri, null, null)
            }
        } else {
            val applicationContext = context.applicationContext
            val file = File(Environment.getExternalStorageDirectory(), relativeSavePath)
            val parentFile = file.parentFile!!
            if (!parentFile.exists()) {
                val mkdirs = parentFile.mkdirs()
                if (!mkdirs) {
                    WebViewUtils.logWarning("CommonWebView", "file exists")
                    return null
                }
            }
            // This branch runs only if the file appeared after the check at the top, because an
            // existing file already returned its path there.
            if (file.exists()) {
                WebViewUtils.logWarning("CommonWebView", "file exists")
                return null
            }

            var outputStream: FileOutputStream? = null
            try {
                outputStream = FileOutputStream(file)
                var i = 0
                val buf = ByteArray(8 * 1024)
                i = stream.read(buf)
                while (i != -1) {
                    outputStream!!.write(buf, 0, i)
                    i = stream.read(buf)
                }
                outputStream!!.flush()

                // 通知媒体库扫描新文件
                MediaScannerConnection.scanFile(applicationContext, arrayOf(file.toString()), null, null)
                savePath = file.path
            } catch (e: Exception) {
                // A failed write returns null. Both streams are closed in finally, so the caller's
                // stream is always consumed and closed.
                savePath = null
                WebViewUtils.logWarning("CommonWebView", e.toString())
            } finally {
                IoUtils.closeQuietly(outputStream)
                IoUtils.closeQuietly(stream)
            }
        }
        return savePath
    }


    /**
     * 用压缩bitmap再写入文件
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun saveBitmapToFile(bitmap: Bitmap): String? {
        // The bitmap is written as JPEG at quality 100. A failed open throws FileNotFoundException
        // to the caller, and a false compress result returns null.
        val savePath = WebViewFileUtils.createPhotoFilePath()
        //压缩图片并保存到文件中
        val outputStream = FileOutputStream(savePath)
        val compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        IoUtils.closeQuietly(outputStream)
        return if (compress) savePath else null
    }
}

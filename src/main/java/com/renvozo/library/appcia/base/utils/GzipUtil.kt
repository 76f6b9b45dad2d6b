/*
 * Compresses either a byte range in memory or a whole file into another file with GZIP. The file
 * variant feeds chunks of up to 204800 bytes to the in-memory variant, so the output holds one
 * complete GZIP member per chunk rather than a single stream. Failures come back as null or false,
 * except errors while opening the two files, which propagate.
 */
package com.renvozo.library.appcia.base.utils

import com.renvozo.library.appcia.base.log.AppCIALog
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.GZIPOutputStream

/**
 * 压缩功能
 */
object GzipUtil {

    /**
     * 对输入字节流进行压缩并返回压缩之后的字节数组，压缩失败时返回null
     */
    fun processGzip(data: ByteArray, offset: Int = 0, len: Int = data.size): ByteArray? {
        var outputStream: ByteArrayOutputStream? = null
        var gzip: GZIPOutputStream? = null
        var resultByteArray: ByteArray? = null
        try {
            outputStream = ByteArrayOutputStream()
            gzip = GZIPOutputStream(outputStream)
            gzip.write(data, offset, len)
            // finish() writes the GZIP trailer into outputStream; without it the bytes copied on
            // the next line would be an incomplete stream.
            gzip.finish()
            resultByteArray = outputStream.toByteArray()

        } catch (e: Exception) {
            AppCIALog.d1(TagUtil.TAG, "Failed processGzip:" + e.message)
        } finally {
            try {
                gzip?.close()
                outputStream?.close()
            } catch (e: Exception) {
            }
        }
        return resultByteArray
    }

    /**
     * 对输入文件进行压缩并写入目标文件
     */
    fun processGzip(filePath: String, destPath: String): Boolean {

        if (!FileUtils.isFileExist(filePath)) {
            return false
        }
        val srcFileInStream = FileInputStream(filePath)
        val destFileOutStream = try {
            FileOutputStream(destPath)
        } catch (e: Exception) {
            FileUtils.safeCloseIO(srcFileInStream)
            throw e
        }
        val MAX_DATA_UNZIP = 204800
        val fileBytes = ByteArray(MAX_DATA_UNZIP)
        try {
            // available() serves as the remaining size and each chunk is capped at the buffer
            // size, so a 500000-byte file is compressed as chunks of 204800, 204800 and 90400
            // bytes.
            var len = srcFileInStream.available()
            while (len > 0) {
                if (len >= MAX_DATA_UNZIP) {
                    len = MAX_DATA_UNZIP
                }

                srcFileInStream.read(fileBytes)
                val zipBytes = processGzip(fileBytes, 0, len)
                destFileOutStream.write(zipBytes!!)

                len = srcFileInStream.available()
            }

        } catch (e: Exception) {
            return false
        } finally {
            FileUtils.safeCloseIO(srcFileInStream)
            FileUtils.safeCloseIO(destFileOutStream)
        }
        return true
    }
}

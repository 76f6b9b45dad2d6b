/*
 * File utilities for the logger: pruning dated log files older than three days, managing an
 * "uploading" marker file in the default log directory, preparing directories and trimming zero
 * padding from memory-mapped log files. The marker functions read the shared Pug configuration and
 * do nothing, or report false, while it is null. Most failures are caught and logged instead of
 * thrown.
 */
package com.renvozo.pug.helper

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.renvozo.pug.core.Pug
import com.renvozo.pug.core.PugImplEnum
import java.io.File
import java.io.RandomAccessFile
import java.text.SimpleDateFormat

object FileHelper {

    private fun deleteFileQuietly(file: File) {
        if (isFileExist(file)) {
            file.delete()
        }
    }

    @JvmStatic
    fun cleanDir(dirPath:String?) {
        if(dirPath.isNullOrEmpty()) return
        val dir = File(dirPath)
        dir.listFiles()?.forEach {
            deleteFileQuietly(it)
        }
    }

    @JvmStatic
    fun cleanOverdueFile(files:Array<out File>?) {
        if(files.isNullOrEmpty()) return
        for (file in files) {
            if(isFileExist(file) && file.isDirectory) {
                cleanOverdueFile(file.listFiles())
            }else if(isFileExist(file)){
                if(isLogFileOverdue(file)) {
                    Pug.printE("Pug-Internal", "cleanOverdueFile: " + file.absolutePath)
                    deleteFileQuietly(file)
                }
            }
        }
    }

    @JvmStatic
    fun cleanOverdueLog(context: Context?,logDir: String?) {
        if(logDir != null) {
            cleanOverdueFile(File(logDir).listFiles())
        }
        cleanOverdueFile(context?.cacheDir?.listFiles())
        cleanOverdueFile(context?.externalCacheDir?.listFiles())
        cleanOverdueFile(context?.filesDir?.listFiles())
        cleanOverdueFile(context?.getExternalFilesDir(null)?.listFiles())
    }

    @JvmStatic
    fun createUploadTagFile() {
        val pugConfig = PugImplEnum.INSTANCE.pugConfig
        pugConfig?.apply {
            try {
                val uploadTagFile = File(defaultLogDir, "uploading")
                // Creation is skipped when 4 KB or less is free on the data partition;
                // createNewFile simply returns false if the file appeared in the meantime.
                if (!isFileExist(uploadTagFile) && ensureStorageDir(defaultLogDir) && getFreeSpace() > 4 * 1024) {
                    uploadTagFile.createNewFile()
                }
            }catch (e:Exception) {
                Pug.e("Pug-Internal","createUploadTagFile() Exception: ${e}")
            }
        }
    }

    @JvmStatic
    fun deleteUploadTagFile() {
        val pugConfig = PugImplEnum.INSTANCE.pugConfig
        pugConfig?.apply {
            val uploadTagFile = File(defaultLogDir, "uploading")
            if (isFileExist(uploadTagFile)) {
                uploadTagFile.delete()
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun isLogFileOverdue(file: File): Boolean {
        try {
            var fileName = file.name
            if ((fileName.endsWith(".txt") || fileName.endsWith(".log")) &&
                (fileName.contains("-mmap-new") || fileName.contains("-mmap-old"))
            ) {
                fileName = fileName.substring(if (fileName.startsWith("temp_")) 5 else 0)
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                val fileDate = fileName.substring(0, 10)
                val date = dateFormat.parse(fileDate)
                val currentTimeMillis = System.currentTimeMillis()
                //超过三天变为过期文件
                return currentTimeMillis - date.time > 259200000L
            }
        }catch (exception: Exception) {
            Pug.printE("Pug-Internal", "isLogFileOverdue: $exception   filePath: ${file.absolutePath}")
            return false
        }
        return false
    }

    @JvmStatic
    fun isUploadTagFileExist():Boolean {
        val pugConfig = PugImplEnum.INSTANCE.pugConfig
        // apply is inline, so this return leaves the whole function.
        pugConfig?.apply {
            val uploadTagFile = File(defaultLogDir, "uploading")
            return isFileExist(uploadTagFile)
        }
        return false
    }

    @JvmStatic
    fun ensureStorageDir(dirPath: String): Boolean {
        return try {
            val dir = File(dirPath)
            if (dir.exists() && dir.isDirectory) {
                true
            } else {
                dir.mkdirs()
            }
        } catch (e: Exception) {
           false
        }
    }

    fun getFreeSpace(): Long {
        // Bytes available to the app on the partition behind the data directory.
        val statFs = StatFs(Environment.getDataDirectory().path)
        return statFs.availableBytes
    }

    @JvmStatic
    fun isFileExist(file: File?): Boolean {
        return file != null && file.exists()
    }

    /**
     * 去掉 MMAP 文件尾部的 0x00 空白内容
     */
    fun deleteMMapFileBlankContent(file: File?) {
        try {
            if (!isFileExist(file)) return
            (RandomAccessFile(file!!, "rw")).use {
                var size = file.length()
                if (size == 0L) {
                    return
                }
                // Scans backward one byte at a time from the last byte; for example, a 10-byte
                // file whose last non-zero byte is at index 3 is cut to 4 bytes.
                size--
                var found = false
                for (i in size downTo 0) {
                    it.seek(i)
                    if (it.read().toInt() != 0) {
                        size = i + 1
                        found = true
                        break
                    }
                }
                if (!found) {
                    // 全部为 0 时只保留第一个字节
                    size = 1
                }
                it.channel.use { channel ->
                    channel.truncate(size)
                }
            }
        }catch (e : Exception) {
            e.printStackTrace()
            Pug.printE("Pug-Internal", "deleteMMapFileBlankContent: $e   filePath: ${file?.absolutePath}")
        }

    }
}

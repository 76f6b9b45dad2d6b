/*
 * Wraps java.io file work: creating directories and files, checking existence, deleting files and
 * directory trees, reading or writing whole files, and listing the external files directories.
 * createDir, createFile and isFileExist first require external storage to be mounted, read-only
 * included. Otherwise they return null or false, even for paths in internal storage. IO errors
 * inside the try blocks are logged or printed instead of thrown. readFileContent and writeFile
 * open their streams outside the try, so FileNotFoundException reaches the caller.
 */
package com.renvozo.library.appcia.base.utils

import android.content.Context
import android.os.Environment
import com.renvozo.library.appcia.base.log.AppCIALog
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    private fun isExternalStorageReadable(): Boolean {
        try {
            val state = Environment.getExternalStorageState()
            // Both mounted and mounted-read-only count as readable; an exception from the state
            // query counts as not readable.
            return (Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state)
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 创建文件夹
     *
     */
    fun createDir(filePath: String?): File? {
        if (!isExternalStorageReadable()) {
            return null
        }

        if (filePath.isNullOrEmpty()) {
            return null
        }

        val folder = File(filePath)
        // A regular file at the path is deleted so a directory can take its place. The mkdirs
        // result is not checked, so the returned File may not exist on disk.
        if (folder.isFile) {
            folder.delete()
        }
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return folder
    }

    /**
     * 创建文件
     */
    fun createFile(filePath: String?): File? {
        if (!isExternalStorageReadable()) {
            return null
        }
        if (filePath.isNullOrEmpty()) {
            return null
        }

        val file = File(filePath)
        // An existing path is returned as it is, whether it is a file or a directory.
        if (file.exists()) {
            return file
        }
        try {
            // createNewFile throws IOException when the parent directory is missing, and the File
            // object is returned even then, so its existence is not guaranteed.
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }

    fun deleteFile(file: File?): Boolean {
        // Only existing regular files are deleted; a directory or null gives false.
        if (file != null && file.isFile && file.exists()) {
            return file.delete()
        }
        return false
    }

    fun deleteFile(filePath: String?): Boolean {
        // A null or empty path returns true, unlike the File overload, which returns false for
        // null.
        if (filePath.isNullOrEmpty()) {
            return true
        }
        val file = File(filePath)
        if (file.isFile && file.exists()) {
            return file.delete()
        }
        return false
    }

    fun deleteDirectory(filePathExternal: String): Boolean {
        var filePath = filePathExternal
        // The appended separator does not change which directory is meant, because File drops a
        // trailing separator when it builds its path.
        if (!filePath.endsWith(File.separator)) {
            filePath = "$filePath${File.separator}"
        }
        val dirFile = File(filePath)
        var flag = true
        if (!dirFile.exists() || !dirFile.isDirectory) {
            return false
        }
        // listFiles gives null on an IO error, which is handled like an empty directory, so
        // deleting the directory itself is still attempted.
        val files = dirFile.listFiles()
        if (!files.isNullOrEmpty()) {
            for (i in files) {
                flag = if (i.isFile) {
                    deleteFile(i.absolutePath)
                } else {
                    // Subdirectories are emptied and removed depth-first through recursion before
                    // their parent.
                    deleteDirectory(i.absolutePath)
                }
            }
        }
        return if (!flag) {
            flag
        } else dirFile.delete()

    }

    fun isFileExist(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) {
            return false
        }

        // Returns false without touching the file system when external storage is not mounted.
        return if (isExternalStorageReadable()) {
            File(filePath).exists()
        } else {
            false
        }
    }

    /**
     * 获取外部应用存储目录
     */
    fun getExternalFilesDirs(context: Context): Array<File>? {
        // A null type asks Context for the root app-specific external files directory on each
        // storage volume; entries can be null for volumes that are unavailable.
        return getExternalFilesDirs(context, null)
    }

    private fun getExternalFilesDirs(context: Context, type: String?): Array<File>? {
        return context.getExternalFilesDirs(type)
    }


    @Throws(FileNotFoundException::class)
    fun readFileContent(path: String): ByteArray? {
        // The stream is opened outside the try, so a missing file throws FileNotFoundException to
        // the caller, as the annotation declares.
        val fis = FileInputStream(path)
        try {
            // A file for which available() reports 0 returns null rather than an empty array.
            if (fis.available() <= 0) {
                return null
            }
            // The buffer is sized from available() and filled by a single read call.
            val buffer = ByteArray(fis.available())
            fis.read(buffer)
            return buffer
        } catch (e: Exception) {
            AppCIALog.w1("MtCIABase", e.toString())
        } finally {
            safeCloseIO(fis)
        }
        return null
    }

    fun writeFile(path: String, content: ByteArray) {
        // The stream is opened before the try, so a path that cannot be opened throws
        // FileNotFoundException to the caller. Existing content is replaced, not appended.
        val fos = FileOutputStream(path)
        try {
            val file = File(path)
            if (!file.exists()) {
                createFile(path)
            }
            fos.write(content)
        } catch (e: Exception) {
            AppCIALog.w1("MtCIABase", e.toString())
        } finally {
            safeCloseIO(fos)
        }
    }

    // 安全关闭io
    fun safeCloseIO(stream: Closeable?) {
        // Null is ignored and close failures are only logged, so this can run in finally blocks
        // without replacing an exception already in flight.
        if (stream == null) {
            return
        }
        try {
            stream.close()
        } catch (e: Exception) {
            AppCIALog.w1("MtCIABase", e.toString())
        }
    }

}

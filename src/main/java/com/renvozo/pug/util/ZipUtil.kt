package com.renvozo.pug.util

import com.renvozo.pug.monitor.PugMonitor

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import net.lingala.zip4j.exception.ZipException

import se.c_2

import xe.k_2

internal object ZipUtil {

    /**
     * Returns null if the source is missing or zipping throws ZipException. Any other exception
     * propagates to the caller.
     */
    fun doZipSingleFileWithPassword(file: File, path: String, password: String?): File? {
        if (!file.exists()) {
            return null
        }
        // compression method 8 (deflate), level 5
        val zipParams = k_2().apply {
            a = 8
            b = 5
            // The password fields are set only for a non-empty password. Null or "" leaves the
            // parameters at their defaults.
            password?.let {
                if (it.isNotEmpty()) {
                    c = true
                    d = 0
                    e = it.toCharArray()
                }
            }
        }
        return try {
            val zipFile = c_2(path)
            zipFile.a(arrayListOf(file), zipParams)
            // The returned File is built from the archive path held by c_2.
            File(zipFile.a)
        } catch (e: ZipException) {
            PugMonitor.uploadToApm(
                "doZipFilesWithPassword with file Failed, Exception: " + LogUtil.getStackTraceString(
                    e
                ) + ", path: " + path,
                PugMonitor.ReportType.Error
            )
            null
        }
    }

    /**
     * Takes a directory instead of a single file; otherwise the same rules as above apply.
     */
    fun doZipFilesWithPassword(folder: File, path: String, password: String?): File? {
        if (!folder.exists()) {
            return null
        }
        // compression method 8 (deflate), level 5
        val zipParams = k_2().apply {
            a = 8
            b = 5
            password?.let {
                if (it.isNotEmpty()) {
                    c = true
                    d = 0
                    e = it.toCharArray()
                }
            }
        }
        return try {
            val zipFile = c_2(path)
            zipFile.b(folder, zipParams)
            File(zipFile.a)
        } catch (e: ZipException) {
            PugMonitor.uploadToApm(
                "doZipFilesWithPassword with folder Failed, Exception: " + LogUtil.getStackTraceString(
                    e
                ) + ", path: " + path,
                PugMonitor.ReportType.Error
            )
            null
        }
    }

    fun doZipFilesWithPassword(fileList: ArrayList<File>?, path: String, password: String?): File? {
        // An empty or null list is reported to APM as an error, then null is returned.
        if (fileList.isNullOrEmpty()) {
            PugMonitor.uploadToApm(
                "doZipFilesWithPassword: The log list file is empty! ",
                PugMonitor.ReportType.Error
            )
            return null
        }
        // compression method 8 (deflate), level 5
        val zipParams = k_2().apply {
            a = 8
            b = 5
            password?.let {
                if (it.isNotEmpty()) {
                    c = true
                    d = 0
                    e = it.toCharArray()
                }
            }
        }
        return try {
            val zipFile = c_2(path)
            zipFile.a(fileList, zipParams)
            File(zipFile.a)
        } catch (e: ZipException) {
            PugMonitor.uploadToApm(
                "doZipFilesWithPassword with list Failed, Exception: " + LogUtil.getStackTraceString(
                    e
                ) + ", path: " + path,
                PugMonitor.ReportType.Error
            )
            null
        }
    }

    fun unZip(fileZip: File?, password: String?, path: String?): Boolean {
        return try {

            val zipFile = c_2(fileZip)
            zipFile?.let {
                // f(password) is called only when d() is true and a password is given.
                if (it.d() && !password.isNullOrEmpty()) {
                    it.f(password)
                }
                it.c(path)
            }
            // True unless a ZipException was thrown. Other exceptions are not caught here.
            true
        } catch (e: ZipException) {
            PugMonitor.uploadToApm(
                "unZip Failed, Exception: " + LogUtil.getStackTraceString(
                    e
                ) + ", path: " + path,
                PugMonitor.ReportType.Error
            )
            false
        }
    }

    fun zipIt(fileList: ArrayList<File>?, zipFile: File?): Boolean {
        // The target zip must already exist; otherwise the method returns false without writing.
        if (fileList.isNullOrEmpty() || zipFile == null || !zipFile.exists()) {
            return false
        }
        var success = false
        try {
            val targetFile = ZipOutputStream(FileOutputStream(zipFile))

            for (file in fileList) {
                // Only regular files get an entry. Directories and missing paths are skipped, and
                // each entry is named by the file's path.
                if (file.isFile) {
                    targetFile.putNextEntry(ZipEntry(file.path))
                }
            }
            targetFile.close()
            // Success is set only after close() completes, so a failing close reports false.
            success = true
        } catch (e: Exception) {
            PugMonitor.uploadToApm(
                "zipIt Failed, Exception: " + LogUtil.getStackTraceString(
                    e
                ) + ", path: " + zipFile.absolutePath,
                PugMonitor.ReportType.Error
            )
        }
        return success
    }
}

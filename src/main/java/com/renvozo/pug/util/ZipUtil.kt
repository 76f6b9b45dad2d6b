/*
 * Builds and unpacks zip archives with zip4j, plus one plain java.util.zip writer. The three doZip
 * methods share the same setup: deflate at normal level, ZIP_STANDARD encryption only for a
 * non-empty password, and the archive written at the given path. They differ only in taking one
 * file, a folder or a list. ZipException failures are reported to APM as errors with the stack
 * trace and path, and the caller gets null or false instead.
 */
package com.renvozo.pug.util

import com.renvozo.pug.monitor.PugMonitor

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import net.lingala.zip4j.exception.ZipException

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod

internal object ZipUtil {

    /**
     * Returns null when the source file is missing, without reporting.
     */
    fun doZipSingleFileWithPassword(file: File, path: String, password: String?): File? {
        if (!file.exists()) {
            return null
        }
        // compression method 8 (deflate), level 5
        val zipParams = ZipParameters().apply {
            compressionMethod = CompressionMethod.DEFLATE
            compressionLevel = CompressionLevel.NORMAL
            // A null or empty password leaves entries unencrypted.
            password?.let {
                if (it.isNotEmpty()) {
                    isEncryptFiles = true
                    encryptionMethod = EncryptionMethod.ZIP_STANDARD
                }
            }
        }
        return try {
            // Only ZipException is caught; other exceptions reach the caller.
            val zipFile = ZipFile(path, password?.toCharArray())
            zipFile.addFiles(arrayListOf(file), zipParams)
            // The returned File is built from the archive path held by the ZipFile.
            zipFile.file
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
     * Archives the folder; a missing folder returns null without reporting.
     */
    fun doZipFilesWithPassword(folder: File, path: String, password: String?): File? {
        if (!folder.exists()) {
            return null
        }
        // compression method 8 (deflate), level 5
        val zipParams = ZipParameters().apply {
            compressionMethod = CompressionMethod.DEFLATE
            compressionLevel = CompressionLevel.NORMAL
            password?.let {
                if (it.isNotEmpty()) {
                    isEncryptFiles = true
                    encryptionMethod = EncryptionMethod.ZIP_STANDARD
                }
            }
        }
        return try {
            val zipFile = ZipFile(path, password?.toCharArray())
            zipFile.addFolder(folder, zipParams)
            zipFile.file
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

    /**
     * Unlike the file and folder variants, a null or empty list is itself reported to APM as an
     * error before null is returned.
     */
    fun doZipFilesWithPassword(fileList: ArrayList<File>?, path: String, password: String?): File? {
        if (fileList.isNullOrEmpty()) {
            PugMonitor.uploadToApm(
                "doZipFilesWithPassword: The log list file is empty! ",
                PugMonitor.ReportType.Error
            )
            return null
        }
        // compression method 8 (deflate), level 5
        val zipParams = ZipParameters().apply {
            compressionMethod = CompressionMethod.DEFLATE
            compressionLevel = CompressionLevel.NORMAL
            password?.let {
                if (it.isNotEmpty()) {
                    isEncryptFiles = true
                    encryptionMethod = EncryptionMethod.ZIP_STANDARD
                }
            }
        }
        return try {
            val zipFile = ZipFile(path, password?.toCharArray())
            // All list entries go in with one call and the shared parameters.
            zipFile.addFiles(fileList, zipParams)
            zipFile.file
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

    /**
     * Returns true once extraction finishes; an encrypted archive with no password given fails
     * inside extractAll with a ZipException, which is reported and gives false.
     */
    fun unZip(fileZip: File?, password: String?, path: String?): Boolean {
        return try {

            val zipFile = ZipFile(fileZip)
            zipFile?.let {
                // The password is set only when the archive is encrypted and a password is given.
                if (it.isEncrypted && !password.isNullOrEmpty()) {
                    it.setPassword(password.toCharArray())
                }
                it.extractAll(path)
            }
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

    /**
     * Writes the files with java.util.zip and no password. The target must already exist and is
     * truncated by FileOutputStream; a null or empty list, or a missing target, returns false
     * without writing.
     */
    fun zipIt(fileList: ArrayList<File>?, zipFile: File?): Boolean {
        if (fileList.isNullOrEmpty() || zipFile == null || !zipFile.exists()) {
            return false
        }
        var success = false
        try {
            // Closing through use also closes the FileOutputStream, and success is set only after
            // that close succeeds.
            ZipOutputStream(FileOutputStream(zipFile)).use { targetFile ->

            for (file in fileList) {
                // Directories and missing paths are skipped; each entry is named by the file's
                // path as given, so directory parts are kept inside the archive.
                if (file.isFile) {
                    targetFile.putNextEntry(ZipEntry(file.path))
                    file.inputStream().use { it.copyTo(targetFile) }
                    targetFile.closeEntry()
                }
            }
            targetFile.close()
            }
            success = true
        } catch (e: Exception) {
            // Any exception, including IO errors, is reported with the target path and leaves
            // success false.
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

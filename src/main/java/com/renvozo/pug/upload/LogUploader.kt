/*
 * Gathers log files from the configured log directories and the app's storage directories, zips
 * them with a password, and hands the zip to a listener; it also sends files and metadata through
 * the APM uploader. In prepareUploadAsync, addLogFiles fills one list, the total size picks
 * whether the current process's newest core log goes first, fileCompression builds the zip, and
 * temporary copies are deleted at the end. The upload method sends a given file, plus logcat on
 * crash, and PugApmStateListener relays the result and deletes the sent files. All steps read the
 * shared innerPug config and app context.
 */
package com.renvozo.pug.upload

import app.apm.upload.ApmResponse
import app.apm.upload.BaseApmUploader
import com.renvozo.library.optimus.apm.File.FileEntry
import com.renvozo.pug.core.Pug
import com.renvozo.pug.core.PugImplEnum
import com.renvozo.pug.core.PugThreadExecutorEnum
import com.renvozo.pug.helper.FileHelper
import com.renvozo.pug.monitor.PugMonitor
import com.renvozo.pug.util.DateUtil
import com.renvozo.pug.util.LogUtil
import com.renvozo.pug.util.ZipUtil
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object LogUploader {

    private val innerPug = PugImplEnum.INSTANCE

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, compared against the summed length of every collected
     * file.
     */
    private val MAX_UPLOAD_FILE_SIZE: Long by lazy { 5 * 1024 * 1024L } //总大小超过该值时，先上传核心日志文件

    /**
     * Walks logDir recursively and appends qualifying files to fileList; a null or empty path adds
     * nothing.
     */
    private fun addLogFiles(fileList: ArrayList<File>, logDir: String?) {
        if (logDir.isNullOrEmpty()) {
            return
        }

        File(logDir).listFiles()?.let {
            it.forEach { file ->
                if (file.isDirectory) {
                    // Directories whose name contains ":" are neither entered nor collected.
                    if (file.name.contains(":")) {
                        return@forEach
                    }
                    addLogFiles(fileList, file.absolutePath)
                } else {
                    // Skips names starting with "temp_", the same prefix given to duplicate copies
                    // below, so such copies are not collected again.
                    if (file.name.startsWith("temp_")) {
                        return@forEach
                    }

                    // Only ".log" files whose name contains "-mmap-new" or "-mmap-old" go on;
                    // every other file is dropped at the else branch.
                    if (file.name.endsWith(".log")
                            && (file.name.contains("-mmap-new") || file.name.contains(
                                    "-mmap-old"))) {

                        // With a context, the whole file is read into memory and must end with the
                        // package name; without a context, the file is accepted unchecked.
                        if (innerPug.appContext != null) {
                            //文件内容须以包名结尾
                            if (!file.readText().endsWith(innerPug.appContext!!.packageName)) {
                                //key not match
                                return@forEach
                            }
                        }
                    } else {
                        return@forEach
                    }

                    // A name already in the list means the same log was found twice, for example
                    // in overlapping directories; a copy is added instead, so both entries differ
                    // by name.
                    for (file2 in fileList) {
                        if (file2.name == file.name) {

                            Pug.d("Pug-Internal",
                                    "日志重名: " + file.absolutePath + " -> " + file2.absolutePath)
                            //重名文件复制为临时文件后再加入列表
                            val temp = File.createTempFile(
                                    "temp_" + file.name.replace(".txt", "_")
                                            .replace(".log", "_"), ".log")
                            try {
                                FileInputStream(file).use { fis ->
                                    FileOutputStream(temp).use { fos ->
                                        val buff = ByteArray(1024)
                                        var readSize: Int
                                        // read returns -1 at end of stream, so the loop stops once
                                        // no bytes come back; each pass copies at most 1024 bytes.
                                        while (fis.read(buff).also { readSize = it } > 0) {
                                            fos.write(buff, 0, readSize)
                                        }
                                    }
                                }
                                fileList.add(temp)
                            } catch (e: Exception) {
                                // If the copy fails, the original is added anyway, so the list
                                // holds two files with the same name.
                                fileList.add(file)
                                LogUtil.printAndUploadErrLog("#addLogFiles() -> $e")
                            }

                            return@forEach
                        }
                    }

                    if (!file.name.contains(".")) {
                        val newFile = File(file.parent, file.name + ".txt")
                        if (file.renameTo(newFile)) {
                            fileList.add(newFile)
                            return
                        }
                    }
                    fileList.add(file)
                }
            }
        }


    }


    /**
     * Zips fileList into defaultLogDir as "<time>_<count>.zip", for example "<time>_3.zip" for
     * three files; returns null when defaultLogDir is null or ensureStorageDir fails.
     */
    private fun fileCompression(fileList: ArrayList<File>): File? {

        LogUtil.print("start compression, total file size: $fileList , file list: $fileList")

        val defaultLogDir = innerPug.pugConfig?.defaultLogDir
        if (defaultLogDir != null && FileHelper.ensureStorageDir(defaultLogDir)) {
            val zipFile = defaultLogDir
                    .plus(File.separator + DateUtil.getTime() + "_${fileList.size}" + ".zip")
            // The config's cipherKey, which may be null, is passed as the zip password.
            return ZipUtil.doZipFilesWithPassword(fileList, zipFile, innerPug.pugConfig?.cipherKey)
        }

        LogUtil.printAndUploadMsgLog("compression failed! defaultLogDir is null")
        return null
    }

    /*
                 * 获取日志的param信息
                 * */
    private fun initJson(cause: String?, msg: String?): JSONObject {
        // Builds the metadata sent with every upload; "gid" becomes the string "null" when config
        // or gid is null, and cause or msg are left out when null or empty.
        return JSONObject().apply {
            put("gid", innerPug.pugConfig?.gid.toString())
            put("session_id", PugMonitor.sessionId)
            put("pug_life_id", PugMonitor.pugLifeId)
            if (!cause.isNullOrEmpty()) {
                put("cause", cause)
            }
            if (!msg.isNullOrEmpty()) {
                put("msg", msg)
            }
        }

    }


    /**
     * Sends apmFile with cause "feedback" and message as msg; returns without uploading or
     * notifying anyone when no uploader is available.
     */
    private fun realUploadSync(apmFile: List<FileEntry>, message: String) {

        LogUtil.printAndUploadMsgLog("$message start upload")

        val apmUploader = innerPug.pugConfig?.apmGetter?.get() ?: return

        val apmTag = innerPug.pugConfig?.apmTag ?: "xiuxiu-log"
        val json = initJson("feedback", message)

        apmUploader.doUploadSync(apmTag, json.toString().toByteArray(), apmFile,
                object : BaseApmUploader.UploadCallback {
                    override fun onStart() {
                    }

                    override fun onPreUploadFile(fileList: MutableList<FileEntry>?) {}

                    override fun onUploadFileComplete(uploadCount: Int, successCount: Int) {}

                    override fun onComplete(success: Boolean, response: ApmResponse?) {
                        // These core-file events fire for every caller of this method, including
                        // the uncompressed list upload.
                        if (success) {

                            FileHelper.deleteUploadTagFile()

                            innerPug.pugConfig?.uploadEventListener?.coreFileUploadSuccess()
                        } else {
                            innerPug.pugConfig?.uploadEventListener?.coreFileUploadFailed()
                        }

                        LogUtil.printAndUploadMsgLog("$message upload completed")
                    }

                })

    }

    /**
     * Sends lastFile zipped on its own, or the raw file if fileCompression returns null.
     */
    private fun uploadSyncFile(lastFile: File, message: String) {
        val apmFiles = ArrayList<FileEntry>()
        apmFiles.add(FileEntry(fileCompression(arrayListOf(lastFile)) ?: lastFile, "logApm"))
        realUploadSync(apmFiles, message)
    }

    /**
     * Each file is sent uncompressed under the "logApm" label.
     */
    private fun uploadSyncList(logFileList: ArrayList<File>, message: String) {
        val apmFiles = ArrayList<FileEntry>()
        for (file in logFileList) {
            apmFiles.add(FileEntry(file, "logApm"))
        }
        realUploadSync(apmFiles, message)
    }

    /**
     * 收集日志文件并压缩，结果通过 [listener] 回调
     */
    @Synchronized
    fun prepareUploadAsync(listener: PrepareUploadListener?) {
        LogUtil.printAndUploadMsgLog("prepare upload start")
        val appContext = innerPug.appContext
        val validLogDir = innerPug.pugConfig?.validLogDir
        if (appContext == null) {
            listener?.failToReady("context is null")
            return
        }
        if (validLogDir.isNullOrEmpty()) {
            listener?.failToReady("logDir is null")
            return
        }
        // Overdue logs are removed before collection so they are not zipped.
        FileHelper.cleanOverdueLog(appContext, validLogDir)

        val logFileList = ArrayList<File>()
        innerPug.pugConfig?.let { config ->
            if (config.validLogDir != config.defaultLogDir) {
                addLogFiles(logFileList, config.validLogDir)
            }
            addLogFiles(logFileList, innerPug.pugConfig?.defaultLogDir)
        }
        innerPug.appContext?.let { context ->
            addLogFiles(logFileList, context.cacheDir?.absolutePath)
            addLogFiles(logFileList, context.externalCacheDir?.absolutePath)
            addLogFiles(logFileList, context.filesDir?.absolutePath)
            addLogFiles(logFileList, context.getExternalFilesDir(null)?.absolutePath)
        }
        if (logFileList.isEmpty()) {
            LogUtil.printAndUploadErrLog("logFileList is Empty")
            listener?.failToReady("logFileList is Empty")
            return
        }

        //统计总大小，并找出当前进程最新的核心日志文件
        var totalSize = 0L
        var coreFile: File? = null
        for (file in logFileList) {
            totalSize += file.length()
            // The core file is the newest log ending in "-mmap-new-<processName>.log"; a null
            // process name makes the suffix "-mmap-new-null.log".
            if (file.name.endsWith("-mmap-new-${PugImplEnum.INSTANCE.pugConfig?.getProcessName()}.log")
                    && (coreFile == null || file.lastModified() > coreFile.lastModified())) {
                coreFile = file
            }
        }

        // For example, 6 MB in total with a core file found sends that core file on its own first;
        // the full set is still zipped afterwards.
        if (totalSize >= MAX_UPLOAD_FILE_SIZE && coreFile != null) {
            LogUtil.printAndUploadMsgLog("log file too large! upload the core file first")
            uploadSyncFile(coreFile, "core file")
        }

        val zipFile = fileCompression(logFileList)
        LogUtil.print("zip done, zip: $zipFile")
        // The uncompressed fallback runs only under 5 MB; at or above it, a failed zip leaves only
        // the earlier core-file upload.
        if (zipFile == null && totalSize < MAX_UPLOAD_FILE_SIZE) {
            LogUtil.printAndUploadErrLog("log file compression failed, uncompressed upload")
            uploadSyncList(logFileList, "uncompressed file")
        }

        // Deletes the "temp_" copies made by addLogFiles once compression and any uploads have
        // used them.
        for (logFile in logFileList) {
            if (logFile.absolutePath.contains("/temp_")
                    && (logFile.absolutePath.contains("-mmap-new")
                            || logFile.absolutePath.contains("-mmap-old"))) {
                LogUtil.print("remove temp file: ${logFile.absolutePath}")
                logFile.delete()
            }
        }

        // The listener reports failure even when the uncompressed fallback above already sent the
        // files.
        if (zipFile == null) {
            listener?.failToReady("zipFile is null")
            return
        }
        if (FileHelper.isFileExist(zipFile)) {
            LogUtil.printAndUploadMsgLog("prepare upload success")
            listener?.readyToUpload(zipFile)
        } else {
            LogUtil.printAndUploadMsgLog("prepare upload failed")
            listener?.failToReady("zipFile not exist!")
        }
    }

    /**
     * @param cause crash, anr, log eg..
     * @param msg Extended logging
     * @param file file to upload, skipped if null or missing
     */
    fun upload(cause: String?, msg: String?, file: File? = null,
            pugUploadCallBack: PugUploadCallBack?) {

        val apmFiles = ArrayList<FileEntry>()

        if (file != null && file.exists()) {

            LogUtil.print("will upload file: ${file.absolutePath}")
            if (file.name.endsWith("zip")) {
                apmFiles.add(FileEntry(file, "zip"))
            } else {
                apmFiles.add(FileEntry(file, "logApm"))
            }

        } else {
            LogUtil.printAndUploadErrLog("will upload file is not exist!")
        }

        // Only cause "crash" adds the logcat file; an exception while getting it is logged and the
        // upload continues.
        if (cause == "crash") {
            try {
                var logCat: FileEntry? = LogUtil.getLogCatFile()
                if (logCat != null) {
                    LogUtil.printE("logcat file add: $logCat")
                    apmFiles.add(logCat)
                } else {
                    LogUtil.printAndUploadMsgLog("logcat file is null!")
                }
            } catch (ex: Exception) {
                Pug.printE("Pug-Exc", ex.message ?: "logcat file exception")
            }
        }

        val json = initJson(cause, msg)

        val apmUploader = innerPug.pugConfig?.apmGetter?.get()
        // With no uploader, the method returns before pugUploadCallBack receives any callback.
        if (apmUploader == null) {
            LogUtil.printAndUploadErrLog("apm is null, apmGetter: ${innerPug.pugConfig?.apmGetter}")
            return
        }
        LogUtil.print("full logs start upload")

        apmUploader.upload(innerPug.pugConfig?.apmTag ?: "xiuxiu-log", json, apmFiles,
                PugApmStateListener(apmFiles, "Pug Log uploadAsync", pugUploadCallBack))

    }

    /**
     * Passes each uploader callback to pugUploadCallBack before logging it; on completion it fires
     * the full-file success or failure event and queues deletion of the sent files.
     */
    class PugApmStateListener(
            private val apmFiles: List<FileEntry>?, val name: String,
            private val pugUploadCallBack: PugUploadCallBack?,
    ) : BaseApmUploader.UploadCallback {


        override fun onStart() {

            pugUploadCallBack?.onStart()
            LogUtil.print("onStart()")
        }

        override fun onPreUploadFile(fileList: MutableList<FileEntry>?) {
            pugUploadCallBack?.onPreUploadFile(fileList)
            LogUtil.printAndUploadMsgLog("onPreUploadFile() fileList.size: ${fileList?.size}")
        }

        override fun onUploadFileComplete(uploadCount: Int, successCount: Int) {
            pugUploadCallBack?.onUploadFileComplete(uploadCount, successCount)
            LogUtil.printE("onUploadFileComplete(uploadCount: $uploadCount, successCount: $successCount)")
        }

        override fun onComplete(success: Boolean, response: ApmResponse?) {
            pugUploadCallBack?.onComplete(success, response)
            LogUtil.printE("onComplete(success: $success, response: $response")
            if (!success) {
                LogUtil.printAndUploadErrLog("full logs upload failed, $response")
                innerPug.pugConfig?.uploadEventListener?.fullFileUploadFailed()
            } else {
                LogUtil.printAndUploadMsgLog("full logs upload success")
                innerPug.pugConfig?.uploadEventListener?.fullFileUploadSuccess()
                if (innerPug.pugConfig != null) {
                    FileHelper.deleteUploadTagFile()
                }
            }

            // Deletion is queued on the work executor after both success and failure, so sent
            // files are not kept for a retry.
            if (!apmFiles.isNullOrEmpty()) { //删除已经上传的文件

                PugThreadExecutorEnum.INSTANCE.executeWork {
                    apmFiles?.forEach {
                        try {
                            if (it.file.exists() || it.file.deleteRecursively()) {
                                it.file.delete()
                            }
                        } catch (e: Exception) {
                            Pug.e("Pug-Exc", e)
                        }

                    }
                }
            }
        }
    }

}

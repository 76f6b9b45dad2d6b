/*
 * Keeps a rolling set of text snapshots on disk, one file per write named by its millisecond
 * timestamp. Writes record names in order and trim the oldest files once a threshold is passed;
 * reads return the first snapshot at or after a requested time with its wall-clock time. Writers,
 * readers and setParentDir synchronize on the instance over the shared directory and name list,
 * and building or redirecting the helper empties the directory first.
 */
package com.renvozo.library.appcia.trace.util

import android.os.SystemClock

import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileCollectUtils
import com.renvozo.library.appcia.trace.entities.StackItem

import java.io.File
import java.util.Date
import java.util.LinkedList

import kotlin.io.FileWalkDirection

/**
 * 在fileCheckThreshold 值达到时,清理文件至fileNum减少磁盘消耗
 */
class LoopFileHelper(private var fileNum: Int, private var fileCheckThreshold: Int,var parentDirPath:String) {
    companion object {
        private const val TAG = "LoopFileHelper"
        private const val DEFAULT_FILE_BUFFER_SIZE = 1024
    }

    /**
     * Timestamps of files written since the directory was set, oldest first; only names recorded
     * here are read or trimmed.
     */
    private val storedFileNames = LinkedList<Long>()

    private var parentDir: File? = null

    init {
        parentDir = generateParentFile()
    }

    @Synchronized
    private fun generateParentFile(): File {
        var f = File(parentDirPath)
        if(f.exists()&&!f.isDirectory){
            parentDirPath="${parentDirPath}_LoopFileHelper"
            f = File(parentDirPath)
        }
        if(f.exists()){
            // If the directory exists, its contents and the directory itself are deleted
            // bottom-up, then mkdirs recreates it empty.
            if(f.isDirectory){
                // clear the old directory content before recreating it
                f.walk(FileWalkDirection.BOTTOM_UP).fold(true) { deleted, it ->
                    (it.delete()||!it.exists()) && deleted
                }
                f.mkdirs()
                return f
            }
            f.delete()
        }
        f.mkdirs()
        return f
    }

    @Synchronized
    fun getClosestFileContent(triggerTime: Long,elapsedRealtime:Long,currentTimeMillis:Long): StackItem? {
        val directory = parentDir
        if(directory == null){
            AppCIALog.d1(TAG,"g c parent dir is not ready!")
            return null
        }
        if (storedFileNames.isNotEmpty()) {
            var closetTime: Long = -1
            // Picks the first stored time not before triggerTime, or the newest one if all are
            // earlier: with [100, 200, 300], 150 gives 200 and 400 gives 300.
            for (i in 0 until storedFileNames.size) {
                closetTime = storedFileNames[i]
                if (closetTime >= triggerTime) {
                    break
                }
            }
            if (closetTime >= 0) {
                // Shifts the stored timestamp onto the wall clock: with currentTimeMillis 1000000
                // and elapsedRealtime 400, a file named 200 reports 999800.
                val resultTime = currentTimeMillis-elapsedRealtime + closetTime
                AppCIALog.d(TAG,
                    null,
                    "require at ${Date(triggerTime + (currentTimeMillis-elapsedRealtime))},found at ${Date(resultTime)}\n")
                return StackItem(FileCollectUtils.readFile(File(
                    directory,
                    "$closetTime"), DEFAULT_FILE_BUFFER_SIZE),
                    resultTime.toString())
            }
        }
        return null
    }

    fun setFileNum(effectNum: Int, maxNum: Int) {
        fileNum = effectNum
        fileCheckThreshold = maxNum
    }

    @Synchronized
    fun setParentDir(dirPath:String){
        parentDirPath = dirPath
        parentDir = generateParentFile()
        storedFileNames.clear()
    }

    @Synchronized
    fun toggleAndSaveFile(content: String, currentElapsedRealtime: Long) {
        val directory = parentDir
        if(directory == null){
            AppCIALog.d1(TAG,"lf parent dir is not ready!")
            return
        }
        // A non-positive timestamp falls back to uptime.
        val currentMSFromUp = if(currentElapsedRealtime>0) currentElapsedRealtime else SystemClock.uptimeMillis()
        val isWrite = FileCollectUtils.writeFile(File(directory,currentMSFromUp.toString()), content, false)
        if (!isWrite) {
            AppCIALog.d1(TAG,"write fail!")
        } else {
            storedFileNames.addLast(currentMSFromUp)
            // With fileNum 10 and threshold 20, the 21st recorded file starts trimming, deleting
            // the oldest until 10 remain.
            if (storedFileNames.size > fileCheckThreshold) {
                try {
                    while (storedFileNames.size>fileNum){
                        val deletedName = storedFileNames.pollFirst()?:continue
                        File(directory, "$deletedName").delete()
                    }
                } catch (e: Exception) {
                    AppCIALog.d(TAG, e, "loop delete fail!")
                }
            }
        }
    }
}

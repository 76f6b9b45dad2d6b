/*
 * Persists a small JSON map to a memory-mapped file in the app's files directory, so values put
 * during one run can be read in the next. Init runs initStorage on a background thread, which
 * loads the previous run's JSON and start timestamp, then writes this run's start timestamp.
 * putStr updates the current map and schedules a background flush. getStr reads only the previous
 * run's data, so it returns empty strings until initStorage has finished.
 */
package com.renvozo.library.appcia.base.collect

import android.content.Context
import android.util.Log
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import org.json.JSONObject
import java.io.File

internal object PreStorageMgr {

    private const val DEFAULT_MMAP_SIZE = 2048
    private const val LAST_SETUP_TIMESTAMP = "l_s_ts"

    const val MEMORY_DUMPER = "m_d"

    @Volatile
    private var storeFile: File? = null
    private const val PRE_STORAGE_MGR_FILE = ".mta_p_s_m_f"

    @Volatile
    private var isWriting = false
    /**
     * Captured when the object is first initialized and treated as this run's start time.
     */
    private var currentStartTimestamp = System.currentTimeMillis()
    private var lastStartTimestamp = 0L
    private var lastDataJson: JSONObject? = null
    private var currentDataJson = JSONObject()

    private fun flushPendingWrite() {
        // isWriting is cleared inside the same lock as the snapshot, so a putStr arriving after
        // the snapshot schedules another flush instead of being lost.
        val cacheContent = synchronized(currentDataJson) {
            val content = currentDataJson.toString()
            isWriting = false
            content
        }

        storeFile?.let {
            FileChannelUtils.mmapSetFileString(it, cacheContent)
        }
    }

    private fun initStorage(context: Context) {
        val file: File
        val lastRecord: String?
        synchronized(this) {
            // A repeated init returns here; storeFile is assigned under the same lock.
            if (storeFile != null) {
                return
            }
            // 初始化存储
            file = File(context.filesDir, PRE_STORAGE_MGR_FILE)
            lastRecord = FileChannelUtils.mmapGetFileString(file, DEFAULT_MMAP_SIZE)
            storeFile = file
        }
        val lastTimeJson = try {
            // An empty or unparsable record becomes an empty object.
            if (lastRecord.isNullOrEmpty()) JSONObject() else JSONObject(lastRecord)
        } catch (e: Throwable) {
            JSONObject()
        }
        lastStartTimestamp = lastTimeJson.optLong(LAST_SETUP_TIMESTAMP, Long.MAX_VALUE)
        lastDataJson = lastTimeJson

        synchronized(currentDataJson) {
            // This run's start timestamp is stored right away so the next run can read it.
            currentDataJson.put(LAST_SETUP_TIMESTAMP, currentStartTimestamp)
            FileChannelUtils.mmapSetFileString(file, currentDataJson.toString())
        }

        if (AppCIALog.getLogLevel() <= Log.DEBUG) {
            AppCIALog.d1("MtCIABase", "p d cost=${System.currentTimeMillis() - currentStartTimestamp} : $lastTimeJson $currentStartTimestamp")
        }
    }


    fun getStr(key: String): String {
        return lastDataJson?.optString(key) ?: ""
    }

    fun putStr(key: String, data: String) {
        synchronized(currentDataJson) {
            currentDataJson.put(key, data)

            // A flush is already queued and will pick up this change.
            if (isWriting) {
                return
            }
            isWriting = true
        }

        safeCallAppCIABackgroundThread { flushPendingWrite() }
    }

    // 只有晚于上次启动、早于本次启动的时间才有效
    fun isValidEventTime(time: Long): Boolean {
        // Example: last 1000, current 5000 accepts 1001..4999. With no stored timestamp,
        // Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE, so any time before the current start passes.
        return time < currentStartTimestamp && lastStartTimestamp + 1 <= time
    }


    fun init(context: Context) {
        val coroutineJob = { initStorage(context) }
        safeCallAppCIABackgroundThread(coroutineJob)
    }
}

/*
 * Measures how long each activity takes from creation to its first resume, samples those timings
 * once per process, and stores them as pipe-separated lines in a memory-mapped cache file under
 * the external cache directory. As a lifecycle callback, onActivityCreated records a start time,
 * onActivityResumed turns it into a PageInfo, and savePageLoadInfo appends it to the file. When
 * the line count reaches 100, batchUploadAndClear sends all lines as one JSON array event and
 * resets the file. Entries saved while uploading is set are held in cacheList and written back
 * afterwards. The static uploadCachedPageInfoIfExist flushes lines left from an earlier run, and
 * every file access is serialized on the shared fileLock.
 */
package com.renvozo.library.appcia.page

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.datafinder.MTDataFinder
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 页面信息采集器
 *
 * 缓存文件每行格式：页面时间|页面名|页面耗时
 */
class PageInfoCollector(
    private val context: Context,
    private val config: PageInitConfig
) : Application.ActivityLifecycleCallbacks {

    /**
     * sampleFlag and fileLock live here, so they are shared by the static flush and by every
     * collector instance in the process.
     */
    companion object {

        private const val TAG = "PageInfoCollector"

        private const val FILE_NAME = "page_info_cache"

        /**
         * The same 16 KiB size is passed to every read, append and reset of the cache file.
         */
        private const val MMAP_SIZE = 16 * 1024

        /** 页面采样状态，默认为null，未初始化，true为采样，false为不采样 */
        private var sampleFlag: Boolean? = null

        /**
         * Reads, resets and appends of the cache file all synchronize on this one object, so the
         * startup flush and live writes never interleave.
         */
        private val fileLock = Object()

        /**
         * 如果存在本地页面信息，则上报
         */
        @JvmStatic
        fun uploadCachedPageInfoIfExist(context: Context) {
            synchronized(fileLock) {
                val file = File(context.externalCacheDir, FILE_NAME)
                val content = FileChannelUtils.mmapGetFileString(file, MMAP_SIZE)
                if (content.isNotBlank()) {
                    val arr = JSONArray()
                    for (line in content.lines()) {
                        if (line.isNotBlank()) {
                            // Lines with fewer than three fields are skipped, and any fields after
                            // the third are ignored.
                            val parts = line.split("|")
                            if (parts.size >= 3) {
                                AppCIALog.d1(TAG, "准备批量上报页面性能数据：page_time=${parts[0]}, page_name=${parts[1]}, page_duration=${parts[2]}")
                                arr.put(JSONObject().apply {
                                    put("page_time", parts[0])
                                    put("page_name", parts[1])
                                    put("page_duration", parts[2])
                                })
                            }
                        }
                    }
                    if (arr.length() > 0) {
                        // The event is handed to MtTrackUtil.preInitActionToDF instead of being
                        // sent here, so the success log runs only when that action runs.
                        MtTrackUtil.preInitActionToDF {
                            MTDataFinder.trackEvent(
                                2,
                                1,
                                "appcia_page_info",
                                103,
                                EventParam.Param("page_infos", arr.toString())
                            )
                            AppCIALog.d1(TAG, "批量上传页面信息成功，条数=${arr.length()}")
                        }
                    }
                    // The file is reset right after the event is handed off, without waiting for
                    // it to run, and malformed lines are dropped along with the rest.
                    FileChannelUtils.reset(file, MMAP_SIZE)
                    AppCIALog.d1(TAG, "清空本地页面信息成功")
                }
            }
        }
    }

    /**
     * pageTime is the resume timestamp and pageDuration the create-to-resume time, both in
     * milliseconds.
     */
    data class PageInfo(
        val pageTime: Long,
        val pageName: String,
        val pageDuration: Long
    )

    /**
     * Creation time in milliseconds, keyed by the activity's hashCode and removed on the first
     * resume.
     */
    private val activityCreateTimeMap = ConcurrentHashMap<Int, Long>()

    /**
     * Guarded by fileLock; it is only filled while uploading is true.
     */
    private val cacheList = mutableListOf<PageInfo>()

    private var uploading = false

    /**
     * Starts at 0 regardless of what the file already holds, and is recounted from the file after
     * each batch attempt.
     */
    private var pageInfoLineCount = 0

    /**
     * 批量上报并清空缓存
     */
    private fun batchUploadAndClear() {
        synchronized(fileLock) {
            val file = File(context.externalCacheDir, FILE_NAME)
            val content = FileChannelUtils.mmapGetFileString(file, MMAP_SIZE)
            // When the file is empty, no event is sent and only the entries held in cacheList are
            // written to the file.
            if (content.isNotBlank()) {
                val arr = JSONArray()
                var count = 0
                for (line in content.lines()) {
                    if (line.isNotBlank()) {
                        val parts = line.split("|")
                        if (parts.size >= 3) {
                            arr.put(JSONObject().apply {
                                put("page_time", parts[0])
                                put("page_name", parts[1])
                                put("page_duration", parts[2])
                            })
                            count++
                        }
                    }
                }
                // Unlike the startup flush, the event is sent directly while the lock is held. If
                // it throws, the file is not reset and its lines stay for the next attempt.
                try {
                    MTDataFinder.trackEvent(
                        2,
                        1,
                        "appcia_page_info",
                        0,
                        EventParam.Param("page_infos", arr.toString())
                    )
                    AppCIALog.d1(TAG, "批量上报${count}条页面性能数据")
                    // 全部上报成功后清空mmap
                    FileChannelUtils.reset(file, MMAP_SIZE)
                    // The counter restarts at 0 and gains one per written-back entry, so three
                    // held entries leave it at 3.
                    pageInfoLineCount = 0
                    // 上传后写回缓存
                    if (cacheList.isNotEmpty()) {
                        for (info in cacheList) {
                            val line = "${info.pageTime}|${info.pageName}|${info.pageDuration}\n"
                            FileChannelUtils.appendContent(file, line, MMAP_SIZE)
                            pageInfoLineCount += 1
                        }
                        AppCIALog.d1(TAG, "上传后写回缓存数据，条数=${cacheList.size}")
                        cacheList.clear()
                    }
                } catch (e: Exception) {
                    AppCIALog.w1(TAG, "批量上报页面性能数据失败：${e.message}")
                } finally {
                    // 按文件中的非空行刷新pageInfoLineCount
                    try {
                        val current = FileChannelUtils.mmapGetFileString(file, MMAP_SIZE)
                        // Recounting non-blank lines keeps the counter in line with the file.
                        // After a failed send, 100 lines remain, so the next save reaches 101 and
                        // retries.
                        pageInfoLineCount = current.lineSequence().count { it.isNotBlank() }
                    } catch (e: Exception) {
                        AppCIALog.w1(TAG, "刷新pageInfoLineCount失败: ${e.message}")
                        pageInfoLineCount = 0
                    } finally {
                        // uploading is cleared last, after the counter is settled.
                        uploading = false
                    }
                }
            } else {
                // 写回缓存内容
                if (cacheList.isNotEmpty()) {
                    for (info in cacheList) {
                        val line = "${info.pageTime}|${info.pageName}|${info.pageDuration}\n"
                        FileChannelUtils.appendContent(file, line, MMAP_SIZE)
                    }
                    AppCIALog.d1(TAG, "无mmap内容，上传后写回缓存数据，条数=${cacheList.size}")
                    cacheList.clear()
                }
            }
        }
    }

    /** 保存页面加载信息到文件，上传中则暂存内存 */
    private fun savePageLoadInfo(info: PageInfo) {
        synchronized(fileLock) {
            // While a batch is in progress, the entry goes to memory and does not count toward the
            // 100-line trigger.
            if (uploading) {
                cacheList.add(info)
                AppCIALog.d1(TAG, "上传中，数据暂存内存缓存，缓存大小=${cacheList.size}")
                return
            }
            val file = File(context.externalCacheDir, FILE_NAME)
            val data = "${info.pageTime}|${info.pageName}|${info.pageDuration}\n"
            FileChannelUtils.appendContent(file, data, MMAP_SIZE)
            pageInfoLineCount += 1
            AppCIALog.d1(TAG, "页面性能采集写入文件: file=${file.absolutePath}, content=${data} 当前mmap条数=${pageInfoLineCount}")
            // The save that brings the count to 100 runs the batch upload on the caller's thread,
            // while fileLock is still held.
            if (pageInfoLineCount >= 100) {
                uploading = true
                batchUploadAndClear()
            }
        }
    }

    /** 是否进行页面信息采样 */
    private fun shouldSamplePage(): Boolean {
        if (sampleFlag == null) {
            // The roll happens once per process. With a threshold of 30, a value from 0 to 99 is
            // drawn and sampling is on when it is below 30. A threshold of 100 or more always
            // samples, and 0 or less never does.
            sampleFlag = if (config.pageSampThreshold > 0) {
                (0 until 100).random() < config.pageSampThreshold
            } else {
                false
            }
            AppCIALog.d1(TAG, "全局页面采样开关：$sampleFlag")
        }
        return sampleFlag == true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Recording again for the same hashCode overwrites the earlier time.
        activityCreateTimeMap[activity.hashCode()] = System.currentTimeMillis()
    }

    override fun onActivityStarted(activity: Activity) {
        // do nothing
    }

    override fun onActivityResumed(activity: Activity) {
        val activityKey = activity.hashCode()
        // Removing the entry means only the first resume after creation is measured. For example,
        // created at 1000 and resumed at 1350 gives 350 ms, and later resumes find no entry.
        val startTime = activityCreateTimeMap.remove(activityKey)
        if (startTime != null) {
            val nowTime = System.currentTimeMillis()
            val duration = nowTime - startTime
            // The sampling check comes after removal, so unsampled pages still clear their map
            // entry.
            if (shouldSamplePage()) {
                // canonicalName is null for anonymous or local classes, which are then recorded as
                // "unknown".
                val pageInfo = PageInfo(
                    pageTime = nowTime,
                    pageName = activity::class.java.canonicalName ?: "unknown",
                    pageDuration = duration
                )
                savePageLoadInfo(pageInfo)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // do nothing
    }

    override fun onActivityStopped(activity: Activity) {
        // do nothing
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // do nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        // do nothing
    }

}

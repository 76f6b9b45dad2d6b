/*
 * Turns a custom-error record, given as a key/value map, into the flat map uploaded under the
 * custom-error event. Callers set the source with setDataSource, and may replace the extra
 * parameters with updateOtherParams, before calling processDataToFlatMap. That method parses the
 * source into the lateinit fields and then assembles the output from them. The log id is fixed
 * when the adapter is built, so repeated processing reports the same id, and setLogPath has no
 * effect here.
 */
package com.renvozo.library.appcia.crash.adapter

import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.base.IDataProcessAdapter
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.MTErrorHandler
import com.renvozo.library.appcia.crash.utils.MtErrorListManager
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import java.util.UUID

/**
 * 自定义错误上传, 事件ID:appcia_custom_errors
 */
internal class MTErrorInfoAdapter :
    IDataProcessAdapter<Map<String, String>> {
    /**
     * Stays null until setDataSource is called; while it is null, processDataToFlatMap returns an
     * empty map.
     */
    private var mSourceData: Map<String, String>? = null
    /**
     * Empty by default, so other_params still serializes when updateOtherParams is never called.
     */
    private var mOtherParams: Map<String, String> = HashMap(1)
    private val uuidLogId: UUID = UUID.randomUUID()
    /**
     * These lateinit fields are filled only by parseInfo. Reading any of them before
     * processDataToFlatMap has run with a non-null source throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var foreground: String
    private lateinit var appStartTime: String
    private lateinit var crashTime: String
    private lateinit var javaStackTrace: String
    private lateinit var logcat: String
    private lateinit var memoryInfo: String
    private lateinit var threadName: String
    private lateinit var threadId: String
    private lateinit var errorSource: String


    override fun getLogID(): UUID {
        return uuidLogId
    }

    override fun getFinalCrashType(): String {
        return "error"
    }

    override fun isCollectFailure(): Boolean {
        return false
    }

    /**
     * 获取默认线程名称
     */
    private fun getCustomThreadName(): String {
        // Reads lateinit fields, so it is valid only after parseInfo. For example, thread name
        // "main" and id "1" give "main(1)".
        return "$threadName($threadId)"
    }

    private fun parseInfo(sourceData: Map<String, String>) {
        foreground = TombstoneParserUtil.parseInfo("foreground", sourceData)
        appStartTime = TombstoneParserUtil.parseInfo("Start time", sourceData)
        crashTime = TombstoneParserUtil.parseInfo("Crash time", sourceData)
        javaStackTrace = TombstoneParserUtil.parseInfo("java stacktrace", sourceData)
        logcat = TombstoneParserUtil.parseInfo("logcat", sourceData)
        memoryInfo = TombstoneParserUtil.parseInfo("memory info", sourceData)
        threadName = TombstoneParserUtil.parseInfo("tname", sourceData)
        threadId = TombstoneParserUtil.parseInfo("tid", sourceData)
        // A missing error source falls back to "0" instead of failing.
        errorSource = sourceData[MTErrorHandler.keyErrorSource] ?: "0"

    }

    override fun processDataToFlatMap(): MutableMap<String, String> {
        // Returns before parseInfo, so the lateinit fields stay unset when no source was given.
        val sourceData = mSourceData ?: return HashMap(0)
        parseInfo(sourceData)
        val map = HashMap<String, String>(16)
        map["error_ground"] = TombstoneParserUtil.getAppGround(foreground)
        map["error_appstart_time"] = TombstoneParserUtil.deFormatTime(appStartTime)
        map["cia_version"] = "5.5.0"
        // The assembled custom log is appended after the record's own logcat text.
        map["error_log"] = logcat + TombstoneParserUtil.assembleCustomLog()
        map["variant_id"] = TombstoneParserUtil.getVariantId()
        map["error_time"] = TombstoneParserUtil.deFormatTime(crashTime)
        map["error_memory"] = GsonHelper.toString(TombstoneParserUtil.getMemoryInfo(memoryInfo))
        map["other_params"] = GsonHelper.toString(mOtherParams)
        map["error_summary"] = TombstoneParserUtil.getJavaCrashSummary(javaStackTrace)
        map["error_stack_info"] = GsonHelper.toString(TombstoneParserUtil.getJavaStackTrace(javaStackTrace, getCustomThreadName()))
        map["error_source"] = errorSource

        map["log_id"] = uuidLogId.toString()
        map["activity"] =  MTActivityMonitor.getCurrentActivityName()
        map["determine_source"] =  "SDK"
        // Passes the custom-error OOM flag, not the crash flag used by the crash adapters,
        // together with the map being built.
        MtErrorListManager.appendOOMInfo(GlobalParams.enableUploadCustomOomInfo,map)

        return map
    }

    override fun setDataSource(data: Map<String, String>) {
        mSourceData = data
    }

    override fun setLogPath(logPath: String) {

    }

    override fun updateOtherParams(otherParams: Map<String, String>) {
        mOtherParams = otherParams
    }
}

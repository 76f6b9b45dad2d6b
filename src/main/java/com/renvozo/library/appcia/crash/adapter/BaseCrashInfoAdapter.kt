/*
 * Turns a parsed tombstone, given as a key/value map, into the flat string map that is sent as the
 * crash report. setDataSource stores the map. processDataToFlatMap then calls parseInfo, which
 * fills the lateinit fields. It combines those fields with live state read at call time: current
 * activity, page, jobs, memory flag, ext column and the params passed to updateOtherParams. Any
 * lateinit field, crashLog, customThreadName or getFinalCrashType read before parseInfo runs
 * throws UninitializedPropertyAccessException.
 */
package com.renvozo.library.appcia.crash.adapter

import com.lingwen.memory.collector.LWMemoryInfo
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.base.IDataProcessAdapter
import com.renvozo.library.appcia.crash.bean.MtMemoryRecord
import com.renvozo.library.appcia.crash.bean.MtOccurTime
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.utils.MemoryUtil
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import java.util.HashMap
import java.util.UUID
import memory.MemoryInfoCollector
import org.json.JSONObject

/**
 * 处理最终上报数据的适配器，根据解析后的信息组合成最终数据进行上报解析
 */
abstract class BaseCrashInfoAdapter : IDataProcessAdapter<Map<String, String>> {

    /**
     * Created once per instance, so getLogID and the log_id entry of the report always carry the
     * same id.
     */
    val uuidLogId: UUID = UUID.randomUUID()

    /**
     * Every lateinit field below is assigned only in parseInfo.
     */
    lateinit var backTrace: String
    lateinit var faultAddr: String
    lateinit var crashTime: String
    lateinit var javaStackTrace: String
    lateinit var logcat: String
    lateinit var otherThread: String
    lateinit var appStartTime: String
    lateinit var appStartProcessState: String
    lateinit var foreground: String
    lateinit var memoryInfo: String
    lateinit var buildId: String
    lateinit var mAppVersion: String
    private lateinit var threadName: String
    private lateinit var threadId: String
    lateinit var fdList: String
    lateinit var gwpReport: String
    lateinit var projectBuild: String
    lateinit var variantId: String

    lateinit var crashType: String
    lateinit var code: String
    lateinit var signal: String

    /**
     * Starts as an empty string, unlike the lateinit fields, so it can be read before parsing.
     */
    var pid = ""
    var mRegisters: String? = null
    var mSourceData: Map<String, String>? = null

    /**
     * Replaced as a whole by updateOtherParams and serialized with GsonHelper into other_params.
     * If updateOtherParams is never called, the empty map is serialized.
     */
    private var mOtherParams: Map<String, String> = HashMap(1)

    /**
     * Joins name and id, e.g. threadName "main" and threadId "1234" give "main(1234)". Both values
     * come from parseInfo.
     */
    val customThreadName: String
        get() = "$threadName($threadId)"

    override fun isCollectFailure(): Boolean = false

    override fun setDataSource(data: Map<String, String>) {
        this.mSourceData = data
    }

    override fun isForbidByOther(vararg times: MtOccurTime): Boolean {
        return super.isForbidByOther(*times)
    }

    override fun setLogPath(logPath: String) {

    }

    /**
     * Appends the custom log from TombstoneParserUtil.assembleCustomLog after the logcat section.
     * 1024 is only the builder's starting capacity.
     */
    private val crashLog: String
        get() {
            val log = StringBuilder(1024)
            log.append(logcat)
            log.append(TombstoneParserUtil.assembleCustomLog())
            return log.toString()
        }

    override fun getFinalCrashType(): String {
        return crashType
    }

    override fun getLogID(): UUID {
        return uuidLogId
    }

    /**
     * 解析tombstone中的信息
     */
    fun parseInfo(map: Map<String, String>) {

        crashType = TombstoneParserUtil.parseInfo("Crash type", map)
        foreground = TombstoneParserUtil.parseInfo("foreground", map)
        appStartProcessState = TombstoneParserUtil.parseInfo("xcrash_asps", map)
        appStartTime = TombstoneParserUtil.parseInfo("Start time", map)
        crashTime = TombstoneParserUtil.parseInfo("Crash time", map)
        javaStackTrace = TombstoneParserUtil.parseInfo("java stacktrace", map)
        otherThread = TombstoneParserUtil.parseInfo("other threads", map)
        logcat = TombstoneParserUtil.parseInfo("logcat", map)
        memoryInfo = TombstoneParserUtil.parseInfo("memory info", map)
        threadName = TombstoneParserUtil.parseInfo("tname", map)
        threadId = TombstoneParserUtil.parseInfo("tid", map)
        backTrace = TombstoneParserUtil.parseInfo("backtrace", map)
        code = TombstoneParserUtil.parseInfo("code", map)
        faultAddr = TombstoneParserUtil.parseInfo("fault addr", map)
        signal = TombstoneParserUtil.parseInfo("signal", map)
        buildId = TombstoneParserUtil.parseInfo("build id", map)
        fdList = TombstoneParserUtil.parseInfo("open files", map)
        mAppVersion = TombstoneParserUtil.parseInfo("App version", map)
        mRegisters = TombstoneParserUtil.parseInfo("registers", map)
        pid = TombstoneParserUtil.parseInfo("pid", map)
        gwpReport = TombstoneParserUtil.parseInfo("gwp report", map)
        projectBuild = TombstoneParserUtil.parseInfo("project build", map)
        variantId = TombstoneParserUtil.parseInfo("variant id", map)
    }

    /**
     * Writes xcrash_c_str into outMap["other_params"] only when it is non-empty. Otherwise any
     * value already under that key is kept.
     */
    fun setCustomParamsFromFile(dataSource: Map<String, String>, outMap: MutableMap<String, String>) {
        val customParam = TombstoneParserUtil.parseInfo("xcrash_c_str", dataSource)
        if (!customParam.isNullOrEmpty()) {
            outMap["other_params"] = customParam
        }
    }

    /**
     * Skips null and empty values, so missing data leaves the key out of the JSON instead of
     * writing an empty string.
     */
    fun updateOtherInfo(jsoObj: JSONObject, key: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            jsoObj.put(key, value)
        }
    }

    override fun updateOtherParams(otherParams: Map<String, String>) {
        this.mOtherParams = otherParams
    }

    /**
     * Returns an empty map when no data source was set. Otherwise the tombstone fields are parsed
     * first, because every entry below reads them.
     */
    override fun processDataToFlatMap(): MutableMap<String, String> {
        if (mSourceData == null) {
            return HashMap(0)
        }
        parseInfo(mSourceData!!)
        val formatMap = HashMap<String, String>(32)
        formatMap["crash_type"] = crashType
        // The foreground flag and both times are converted by TombstoneParserUtil; the raw parsed
        // strings are not stored.
        formatMap["crash_ground"] = TombstoneParserUtil.getAppGround(foreground)
        formatMap["crash_asps"] = appStartProcessState
        formatMap["crash_appstart_time"] = TombstoneParserUtil.deFormatTime(appStartTime)
        // Fixed value for every report, regardless of the parsed data.
        formatMap["cia_version"] = "5.5.0"
        formatMap["crash_log"] = crashLog
        // Taken from TombstoneParserUtil.getVariantId, not from the variantId field parsed above.
        formatMap["variant_id"] = TombstoneParserUtil.getVariantId()
        formatMap["crash_time"] = TombstoneParserUtil.deFormatTime(crashTime)
        formatMap["crash_memory"] = GsonHelper.toString(TombstoneParserUtil.getMemoryInfo(memoryInfo))
        formatMap["other_params"] = GsonHelper.toString(mOtherParams)
        // Activity, page and jobs come from MTActivityMonitor at the moment this method runs, not
        // from the tombstone.
        formatMap["activity"] = MTActivityMonitor.getCurrentActivityName()
        formatMap["log_id"] = uuidLogId.toString()
        formatMap["project_version"] = mAppVersion
        formatMap["page"] = MTActivityMonitor.getCurrentPage()
        formatMap["memory_flag"] = MemoryUtil.getMemoryFlag().toString()
        // Falls back to an empty string when GlobalParams.dataExtCol is null, so the map holds no
        // null values.
        formatMap["ext_col"] = GlobalParams.dataExtCol ?: ""

        // Constant source marker written into every report.
        formatMap["determine_source"] = "SDK"
        formatMap["jobs"] = MTActivityMonitor.getCurrentJobs()
        return formatMap
    }

    /**
     * Collects memory for the running process from MemoryInfoCollector, not from the tombstone's
     * memory info. The ratio is computed from java_heap, so java_heap must be set before it.
     */
    fun getMemoryInfo(): MtMemoryRecord {
        val memoryInfo = MtMemoryRecord()

        val lwMemoryInfo: LWMemoryInfo = MemoryInfoCollector.getMemoryInfo()
        memoryInfo.java_heap = MemoryInfoCollector.getUsedMemory()
        memoryInfo.dalvik_pss = lwMemoryInfo.getDalvikPss()
        memoryInfo.graphics = lwMemoryInfo.getGraphics()
        memoryInfo.code_size = lwMemoryInfo.getCodeSize()
        memoryInfo.native_pss = lwMemoryInfo.getNativePss()
        memoryInfo.total_pss = lwMemoryInfo.getTotalPss()
        memoryInfo.vm_size = MemoryInfoCollector.getVMMemoryInByte()
        memoryInfo.java_heap_rate = MemoryInfoCollector.toMemoryRatio(memoryInfo.java_heap)

        return memoryInfo
    }

    /**
     * Key name constants. The map built in processDataToFlatMap uses its own literal keys, not
     * these.
     */
    companion object {

        const val KEY_PAGE_HISTORY = "pageHistory"
        const val KEY_ACTIVITY_HISTORY = "activityHistory"
        const val KEY_MAPS = "maps"
        const val KEY_FD_List = "fdList"
        const val KEY_REGISTERS = "registers"
        const val KEY_GWP_REPORT = "gwpReport"
        const val KEY_THREAD_INFO = "threadInfo"
        const val KEY_TOMBSTONE = "tomb"
    }

}

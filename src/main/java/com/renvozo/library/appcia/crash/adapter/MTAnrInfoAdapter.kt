/*
 * Turns one parsed crash-record map into a flat string map that describes an ANR report.
 * setDataSource stores the map, and processDataToFlatMap does all the work: parseInfo fills the
 * fields, signal-origin tags are recorded, and then stack traces, memory, looper history and a
 * JSON "other_info" blob are gathered from several global monitors. The companion functions let a
 * caller poll the system's process-error list for this process's ANR message, merge it into an
 * already built map's "other_info", and later test whether that key is present.
 * processDataToFlatMap returns an empty map if setDataSource was never called.
 */
package com.renvozo.library.appcia.crash.adapter

import android.app.ActivityManager
import android.content.Context

import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.collect.WatchDogThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.ICloudControlService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.unique.UniqueId
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.MTCrashInternal
import com.renvozo.library.appcia.crash.base.IDataProcessAdapter
import com.renvozo.library.appcia.crash.bean.MtOccurTime
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.LooperMonitor
import com.renvozo.library.appcia.crash.core.MtXCrashExtendService
import com.renvozo.library.appcia.crash.utils.CPUUtil
import com.renvozo.library.appcia.crash.utils.MemoryUtil
import com.renvozo.library.appcia.crash.utils.MtErrorListManager
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil

import java.util.HashMap
import java.util.UUID

import org.json.JSONObject

open class MTAnrInfoAdapter : IDataProcessAdapter<Map<String, String>> {

    var mSourceData: Map<String, String>? = null
    /**
     * Starts empty; updateOtherParams replaces the whole map, and its JSON form becomes the
     * "other_params" entry.
     */
    private var mOtherParams: Map<String, String> = HashMap(1)
    /**
     * These lateinit fields are set only by parseInfo, so reading one before parseInfo runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var foreground: String
    lateinit var appStartProcessState: String
    lateinit var appStartTime: String
    lateinit var anrTime: String
    lateinit var otherThread: String
    lateinit var logcat: String
    lateinit var memoryInfo: String
    private lateinit var fdList: String
    lateinit var mAppVersion: String
    var pid: String = ""
    lateinit var variantId: String
    lateinit var projectBuild: String
    /**
     * Created once per instance and shared by getLogID and the "log_id" entry, so every map this
     * instance builds carries the same id.
     */
    val uuidLogId = UUID.randomUUID()

    /**
     * Reads each field from the map under its fixed key through TombstoneParserUtil.parseInfo.
     * Calling it again overwrites every field, so the fields always reflect the last map passed.
     */
    fun parseInfo(map: Map<String, String>) {
        foreground = TombstoneParserUtil.parseInfo("foreground", map)
        appStartProcessState = TombstoneParserUtil.parseInfo("xcrash_asps", map)
        appStartTime = TombstoneParserUtil.parseInfo("Start time", map)
        anrTime = TombstoneParserUtil.parseInfo("Crash time", map)
        otherThread = TombstoneParserUtil.parseInfo("other threads", map)
        logcat = TombstoneParserUtil.parseInfo("logcat", map)
        memoryInfo = TombstoneParserUtil.parseInfo("memory info", map)
        fdList = TombstoneParserUtil.parseInfo("open files", map)
        mAppVersion = TombstoneParserUtil.parseInfo("App version", map)
        pid = TombstoneParserUtil.parseInfo("pid", map)
        projectBuild = TombstoneParserUtil.parseInfo("project build", map)
        variantId = TombstoneParserUtil.parseInfo("variant id", map)
    }

    override fun setDataSource(data: Map<String, String>) {
        mSourceData = data
    }

    override fun setLogPath(logPath: String) {
    }

    override fun updateOtherParams(otherParams: Map<String, String>) {
        mOtherParams = otherParams
    }

    override fun isForbidByOther(vararg times: MtOccurTime): Boolean {
        return super.isForbidByOther(*times)
    }

    override fun getFinalCrashType(): String? {
        return "anr"
    }

    override fun isCollectFailure(): Boolean {
        return false
    }

    override fun getLogID(): UUID? {
        return uuidLogId
    }

    /**
     * Builds a header such as "orin_app_start_time:<start>,
     * orin_anr_time:<crash>\ncurrentActivity: <class>". The class name is empty when no activity
     * is held. The header is then joined with the process summary, the logcat text and the custom
     * log, in that order.
     */
    private fun anrLog(): String {
        val currentActivity =
            StringBuilder("orin_app_start_time:").append(appStartTime)
                .append(", orin_anr_time:").append(anrTime)
                .append("\n")
                .append("currentActivity: ")
                .append(MTActivityMonitor.currentActivity.get()?.javaClass?.canonicalName ?: "")
                .toString()
        return TombstoneParserUtil.assembleAnrInfoLog(currentActivity) +
                TombstoneParserUtil.assembleProcessSummary() +
                logcat +
                TombstoneParserUtil.assembleCustomLog()
    }

    /**
     * Records who sent the signal, if signal info exists. The pid test comes first, so a signal
     * from this process gives 0 even when its uid is also in range. A different pid with a uid
     * from 1000 to 1999 gives 1, and any other sender (for example uid 10123) gives -1, which
     * returns without appending anything.
     */
    private fun checkWrongAnrState() {
        MtXCrashExtendService.getSigInfo()?.let {
            val state = when {
                android.os.Process.myPid() == it.fromPid -> 0
                it.fromUid in 1000..1999 -> 1
                else -> -1
            }
            if (state == -1) return
            MTCrashInternal.crashProcessor.appendCustomParams(
                "cia_filterAnrType", state.toString()
            )
            MTCrashInternal.crashProcessor.appendCustomParams(
                "cia_sigInfo", it.toString()
            )
        }
    }

    /**
     * Returns an empty string when the service is missing or has another type, and updateOtherInfo
     * then omits the cloudConfig key.
     */
    private fun getCloudConfig(): String {
        val cloudService =
            MtCIAServiceManager.getService("CLOUD_CONTROL_SERVICE") as? ICloudControlService
                ?: return ""

        val localConfig = "localConfig:\n${cloudService.getLocalConfig()}\n"
        val applyConfig = "applyConfig:\n${cloudService.getApplyConfig()}\n"

        return localConfig + applyConfig
    }

    /**
     * 从当前异常进程列表中取出本进程的 ANR 信息
     */
    fun getProcessAnrMessage(ctx: Context?): String {
        val selfPid = android.os.Process.myPid()
        for (pr in safeGetProcessErrorList(ctx).orEmpty()) {
            if (pr.pid == selfPid && pr.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                val longMsg = pr.longMsg
                if (!longMsg.isNullOrEmpty()) {
                    return longMsg
                }
            }
        }
        return ""
    }

    /**
     * Skips null or empty values, so other_info never holds blank keys; put replaces any earlier
     * value under the same key.
     */
    fun updateOtherInfo(jsonObj: JSONObject, key: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            jsonObj.put(key, value)
        }
    }

    override fun processDataToFlatMap(): MutableMap<String, String> {
        val sourceData = mSourceData ?: return HashMap(0)
        // Fields must be filled before anrLog and the entries below read them.
        parseInfo(sourceData)
        // Writes to the crash processor's custom params, not to anrMap.
        checkWrongAnrState()
        val anrMap = HashMap<String, String>(32)
        anrMap["anr_ground"] = TombstoneParserUtil.getAppGround(foreground)
        anrMap["anr_asps"] = appStartProcessState
        anrMap["anr_appstart_time"] = TombstoneParserUtil.deFormatTime(appStartTime)
        anrMap["cia_version"] = "5.5.0"
        anrMap["anr_log"] = anrLog()
        anrMap["variant_id"] = TombstoneParserUtil.getVariantId()
        // Reused further down, where toLong() requires a decimal string; a non-numeric value
        // throws NumberFormatException out of this method.
        val anrTimeStr = TombstoneParserUtil.deFormatTime(anrTime)
        anrMap["anr_time"] = anrTimeStr
        anrMap["anr_memory"] = GsonHelper.toString(TombstoneParserUtil.getMemoryInfo(memoryInfo))

        // If the thread dump yields threads, first and second of the returned pair become the main
        // and other stack entries. Otherwise the stacks are captured directly, so both keys are
        // always set.
        val rawThreadInfo = TombstoneParserUtil.getAnrAllStackTrace(otherThread)
        if (rawThreadInfo.isNotEmpty()) {
            rawThreadInfo.forEachIndexed { index, threadData ->
                AppCIALog.d("TEST", "$index")
                AppCIALog.d("TEST", threadData.toString())
            }
            val stackInfo = TombstoneParserUtil.getAnrStackTrace(rawThreadInfo)
            anrMap["anr_stack_info"] = GsonHelper.toString(stackInfo.first)
            anrMap["anr_other_stack_info"] = GsonHelper.toString(stackInfo.second)
        } else {
            val stackInfo = TombstoneParserUtil.getAnrThreadBySelf()
            anrMap["anr_stack_info"] = GsonHelper.toString(stackInfo.first)
            anrMap["anr_other_stack_info"] = GsonHelper.toString(stackInfo.second)
        }
        // May later be replaced by setCustomParamsFromFile with the raw value stored in the
        // record.
        val customParamsString = GsonHelper.toString(mOtherParams)
        anrMap["other_params"] = customParamsString
        anrMap["anr_summary"] = ANR_SUMMARY
        anrMap["log_id"] = uuidLogId.toString()

        anrMap["activity"] = MTActivityMonitor.getCurrentActivityName()
        anrMap["anr_trace_cost"] = MtXCrashExtendService.getXCrashCollectCrashCost().toString()
        anrMap["project_version"] = mAppVersion
        anrMap["page"] = MTActivityMonitor.getCurrentPage()

        val otherInfo = JSONObject()
        updateOtherInfo(otherInfo, KEY_FD_LIST, fdList)
        updateOtherInfo(otherInfo, KEY_ANR_MSG, getProcessAnrMessage(GlobalParams.application))
        // Pairs the watchdog's slow-method list for this tag with the ANR time to pick the
        // matching record.
        updateOtherInfo(
            otherInfo,
            KEY_ANR_TRACE,
            WatchDogThread.SlowMethodHelper.getSlowMethodRecord(
                WatchDogThread.getSlowMethodList(WATCH_DOG_TAG),
                anrTimeStr.toLong()
            )
        )
        // looper_message is set only when history exists. The newline-joined copy goes into
        // other_info only when the switch is on, e.g. entries [a, b] give "\na\nb".
        with(LooperMonitor.getHistoryMsg()) {
            if (isNotEmpty()) {
                anrMap["looper_message"] = GsonHelper.toString(this)
                if (GlobalParams.looperOtherInfoSw) {
                    val stringBuilder = StringBuilder()
                    for (i in this) {
                        stringBuilder.append("\n").append(i)
                    }
                    updateOtherInfo(
                        otherInfo,
                        KEY_LOOPER_MSG,
                        stringBuilder.toString()
                    )
                }
            }
        }
        updateOtherInfo(otherInfo, KEY_CLOUD_CONFIG, getCloudConfig())
        updateOtherInfo(otherInfo, KEY_ACTIVITY_HISTORY, MTActivityMonitor.getActivityHistory())
        updateOtherInfo(otherInfo, KEY_PAGE_HISTORY, MTActivityMonitor.getPageHistory())
        // Receives the flag and anrMap itself, so it works on the map being built.
        MtErrorListManager.appendOOMInfo(GlobalParams.enableUploadAnrOomInfo, anrMap)
        // Serialized after all updates; tryUpdateAnrMapMessage and checkProcessAnrState parse this
        // string back later.
        anrMap["other_info"] = otherInfo.toString()
        // If reading launchSlowMethod throws, the error is logged and method_info is left out of
        // the map.
        try {
            anrMap["method_info"] = LooperMonitor.launchSlowMethod
        } catch (e: Throwable) {
            AppCIALog.w("MtCrashCollector", e.toString())
        }
        anrMap["memory_flag"] = MemoryUtil.getMemoryFlag().toString()
        // An empty string is written when no extra column is set.
        anrMap["ext_col"] = GlobalParams.dataExtCol ?: ""
        anrMap["determine_source"] = "SDK"
        anrMap["jobs"] = MTActivityMonitor.getCurrentJobs()
        anrMap["cpu_flag"] = CPUUtil.getCPUFlag().toString()
        anrMap["error_unique_id"] = UniqueId.get()
        return anrMap
    }

    /**
     * Overwrites other_params with the raw "xcrash_c_str" value only when it is non-empty;
     * otherwise outMap is unchanged.
     */
    fun setCustomParamsFromFile(dataSource: Map<String, String>, outMap: MutableMap<String, String>) {
        val customParams: String? =
            TombstoneParserUtil.parseInfo("xcrash_c_str", dataSource)
        if (customParams != null && customParams.isNotEmpty()) {
            outMap["other_params"] = customParams
        }
    }

    companion object {
        const val ANR_SUMMARY = "ANR_EXCEPTION"
        const val KEY_FD_LIST = "fdList"
        const val KEY_ANR_MSG = "anrMessage"
        const val KEY_ANR_TRACE = "anrTrace"
        const val KEY_LOOPER_MSG = "looperMessage"
        const val KEY_CLOUD_CONFIG = "cloudConfig"
        const val KEY_ACTIVITY_HISTORY = "activityHistory"
        const val KEY_PAGE_HISTORY = "pageHistory"

        /**
         * With the 500 ms poll interval this allows 42 rounds.
         */
        private const val ANR_MSG_TIME_OUT = 21000L
        private const val WATCH_DOG_TAG: String = "wd_anr_tag"

        /***
         * 尝试实时获取进程级别的 ANR 报错信息，并写入 other_info。
         */
        fun tryUpdateAnrMapMessage(map: MutableMap<String, String>): Boolean {
            val application = GlobalParams.application
                ?: return false
            val anrMessage = getProcessAnrMessage(application, ANR_MSG_TIME_OUT)
            if (anrMessage.isNotEmpty()) {
                val otherInfo = JSONObject(map["other_info"] ?: "")
                otherInfo.put(KEY_ANR_MSG, anrMessage)
                map["other_info"] = otherInfo.toString()
                AppCIALog.d("MtCrashCollector", "tryUpdateAnrMessage:$anrMessage")
                return true
            }
            return false
        }

        /**
         * 在超时时间内每 500ms 轮询一次本进程的 ANR 信息
         */
        fun getProcessAnrMessage(ctx: Context?, timeoutMs: Long): String {
            val selfPid = android.os.Process.myPid()
            repeat((timeoutMs / 500).toInt()) {
                for (pr in safeGetProcessErrorList(ctx).orEmpty()) {
                    if (pr.pid == selfPid && pr.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        val longMsg = pr.longMsg
                        if (!longMsg.isNullOrEmpty()) {
                            return longMsg
                        }
                    }
                }
                try {
                    Thread.sleep(500)
                } catch (e: Exception) {
                }
            }
            return ""
        }

        /**
         * 拿到当前异常进程的异常信息
         */
        fun safeGetProcessErrorList(ctx: Context?): List<ActivityManager.ProcessErrorStateInfo>? {
            try {
                val am =
                    ctx?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                        ?: return null
                return am.processesInErrorState
            } catch (e: Exception) {
                AppCIALog.w("MtCrashCollector", e.toString())
            }
            return null
        }

        /**
         * 验证当前发生异常是否来自 ANR
         */
        fun checkProcessAnrState(map: Map<String, String>): Boolean {
            val otherInfo = map["other_info"]
            if (otherInfo.isNullOrEmpty()) return false

            val json = JSONObject(otherInfo)
            return json.has(KEY_ANR_MSG)
        }

    }

}

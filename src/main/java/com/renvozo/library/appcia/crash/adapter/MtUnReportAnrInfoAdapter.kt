/*
 * Turns a stored ANR record into a flat map of string fields for re-reporting.
 * processDataToFlatMap reads the raw map from mSourceData and lets parseInfo fill the inherited
 * fields. It then writes each field under a fixed key, deriving times, memory, stacks and log text
 * through TombstoneParserUtil. Custom and extra params from the raw map are merged last, so any
 * key they write replaces one set earlier.
 */
package com.renvozo.library.appcia.crash.adapter

import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.collect.PreStorageMgr
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil

import org.json.JSONObject

class MtUnReportAnrInfoAdapter : MTAnrInfoAdapter() {
    override fun processDataToFlatMap(): MutableMap<String, String> {
        // With no source data the result is an empty map, and parseInfo is never called.
        val data = mSourceData ?: return HashMap(0)
        parseInfo(data)
        val result = HashMap<String, String>(32)

        result["anr_ground"] = TombstoneParserUtil.getAppGround(foreground)
        result["anr_asps"] = appStartProcessState
        result["anr_appstart_time"] =
            TombstoneParserUtil.deFormatTime(appStartTime)

        result["cia_version"] = "5.5.0"

        result["anr_log"] = anrLog()

        // project_build is left out when blank, while variant_id below always gets a value,
        // falling back to TombstoneParserUtil.getVariantId().
        if (projectBuild.isNotBlank()) {
            result["project_build"] = projectBuild
        }

        if (variantId.isNotBlank()) {
            result["variant_id"] = variantId
        } else {
            result["variant_id"] = TombstoneParserUtil.getVariantId()
        }

        // happenTime may be null: the template then stores the text "null" in anr_time, and the
        // memory_flag check below is skipped.
        val happenTime = TombstoneParserUtil.deFormatTimeLong(anrTime)
        result["anr_time"] = "$happenTime"

        result["anr_memory"] =
            GsonHelper.toString(TombstoneParserUtil.getMemoryInfo(memoryInfo))
        // The all-thread stack text is split into a pair: first becomes anr_stack_info, second
        // anr_other_stack_info.
        val anrStackTrace = TombstoneParserUtil.getAnrStackTrace(
            TombstoneParserUtil.getAnrAllStackTrace(otherThread)
        )
        result["anr_stack_info"] = GsonHelper.toString(anrStackTrace.first)
        result["anr_other_stack_info"] = GsonHelper.toString(anrStackTrace.second)
        result["anr_summary"] = "ANR_EXCEPTION"

        result["log_id"] = uuidLogId.toString()
        result["activity"] = MTActivityMonitor.getCurrentActivityName()

        // 重生上报标记
        result["is_rereport"] = "1"

        result["project_version"] = mAppVersion

        if (happenTime != null && PreStorageMgr.isValidEventTime(happenTime)) {
            result["memory_flag"] = PreStorageMgr.getStr("m_d")
        }

        result["pid"] = pid
        result["determine_source"] = "SDK"

        setCustomParamsFromFile(data, result)

        setExtraParamsFromFile(data, result)

        return result
    }

    private fun anrLog(): String {
        val currentActivity = MTActivityMonitor.currentActivity.get()
        // The result is a header holding the raw start time, the raw ANR time and the current
        // activity's canonical name (empty when get() returns null), followed by the process
        // summary and logcat.
        return TombstoneParserUtil.assembleAnrInfoLog(
            "orin_app_start_time:$appStartTime, orin_anr_time:$anrTime\n" +
                "currentActivity: ${if (currentActivity == null) "" else currentActivity.javaClass.canonicalName}"
        ) + TombstoneParserUtil.assembleProcessSummary() + logcat
    }

    /**
     *
     * {"cpu_unique_id":"8f359a30-eac2-4914-8c18-3974ff4e1ef8","cpu_flag":1768199272}
     *
     *  */
    fun setExtraParamsFromFile(dataSource: Map<String, String>, outMap: MutableMap<String, String>) {
        val xcrashExtraStr = TombstoneParserUtil.parseInfo(
            "xcrash_extra_str",
            dataSource
        ) ?: return

        // Nothing is written when the key is absent or its value is empty.
        if (xcrashExtraStr.isEmpty()) return

        // optString and optInt give "" and 0 for missing keys, so both outputs are written once
        // parsing succeeds. For example, {"cpu_unique_id":"a1","cpu_flag":5} yields
        // error_unique_id=a1 and cpu_flag=5. Malformed JSON is only logged, and outMap stays
        // unchanged.
        try {
            val jsonObject = JSONObject(xcrashExtraStr)
            val cpuUniqueId = jsonObject.optString("cpu_unique_id")
            val cpuFlag = jsonObject.optInt("cpu_flag")
            outMap["error_unique_id"] = cpuUniqueId
            outMap["cpu_flag"] = cpuFlag.toString()
        } catch (t: Exception) {
            AppCIALog.e1(TAG, "解析 xcrash_extra_str 字段为 JSON 失败", t)
        }
    }

    companion object {
        private const val TAG = "UnReportAnr"
    }
}

/*
 * Turns a stored native crash record into a flat map of string fields for re-reporting.
 * processDataToFlatMap lets parseInfo fill the inherited fields from mSourceData and writes them
 * under fixed keys. It builds the stack info from the Java stack, backtrace and thread name, and
 * the summary from signal, code and fault address. Custom params from the raw map are merged last.
 * other_info gathers the registers, any GWP report and, when collection failed and tombstone
 * upload is enabled, the text of the file at the path set through setLogPath.
 */
package com.renvozo.library.appcia.crash.adapter

import com.renvozo.library.appcia.base.collect.PreStorageMgr
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.safelyAction
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil

import java.io.BufferedReader
import java.io.FileReader

import org.json.JSONObject

class MtUnReportNativeCrashAdapter : MTNativeCrashInfoAdapter() {
    private var mLogPath: String = ""

    override fun processDataToFlatMap(): MutableMap<String, String> {
        val data = mSourceData ?: return HashMap(0)
        parseInfo(data)
        val result = HashMap<String, String>(32)

        // crash_type is taken as-is from the inherited crashType field, not derived from the
        // summary.
        result["crash_type"] = crashType

        result["crash_ground"] = TombstoneParserUtil.getAppGround(foreground)
        result["crash_asps"] = appStartProcessState
        result["crash_appstart_time"] =
            TombstoneParserUtil.deFormatTime(appStartTime)

        result["cia_version"] = "5.5.0"

        result["crash_log"] = logcat

        if (projectBuild.isNotBlank()) {
            result["project_build"] = projectBuild
        }

        if (variantId.isNotBlank()) {
            result["variant_id"] = variantId
        } else {
            result["variant_id"] = TombstoneParserUtil.getVariantId()
        }

        // A null happenTime becomes the text "null" in crash_time and skips memory_flag below.
        val happenTime = TombstoneParserUtil.deFormatTimeLong(crashTime)

        result["crash_time"] = "$happenTime"

        result["crash_memory"] =
            GsonHelper.toString(TombstoneParserUtil.getMemoryInfo(memoryInfo))

        result["log_id"] = uuidLogId.toString()

        result["build_id"] = buildId
        // The three inputs are combined into one structure, which Gson then serialises as
        // crash_stack_info.
        val stackInfo = TombstoneParserUtil.getNativeStackTrace(javaStackTrace, backTrace, customThreadName)
        result["crash_stack_info"] = GsonHelper.toString(stackInfo)

        val summary = TombstoneParserUtil.getNativeCrashSummary(signal, code, faultAddr)
        result["crash_summary"] = summary

        val otherStackInfo = TombstoneParserUtil.getOtherThreadsFromNative(otherThread)
        result["crash_other_stack_info"] = GsonHelper.toString(otherStackInfo)



        // 重生上报标记
        result["is_rereport"] = "1"

        result["project_version"] = mAppVersion

        val otherInfo = JSONObject()
        // The tombstone is passed in only with the flag set and a failed collection. Registers are
        // passed on every call, while gwpReport is passed only when not blank.
        if (GlobalParams.enableUploadTombInReReport && isCollectFailure()) {
            updateOtherInfo(otherInfo,  "tomb", readTombstone())
        }
        updateOtherInfo(otherInfo,  "registers", mRegisters)
        if (gwpReport.isNotBlank()) {
            updateOtherInfo(otherInfo,  "gwpReport", gwpReport)
        }
        result["other_info"] = otherInfo.toString()


        if (happenTime != null && PreStorageMgr.isValidEventTime(happenTime)) {
            result["memory_flag"] = PreStorageMgr.getStr("m_d")
        }

        result["determine_source"] = "SDK"

        result["pid"] = pid

        setCustomParamsFromFile(data, result)

        return result
    }

    private fun readTombstone(): String {
        return safelyAction({
            FileUtils.isFileExist(mLogPath)
            // At most 307200 chars are taken in one read call. An empty file makes read return -1,
            // which yields an empty string.
            val buffer = CharArray(307200)
            val read = BufferedReader(FileReader(mLogPath)).use { it.read(buffer, 0, 307200) }
            if (read >= 0) {
                StringBuilder().append(buffer, 0, read)
            } else {
                StringBuilder()
            }
        }, "").toString()
    }

    override fun setLogPath(logPath: String) {
        mLogPath = logPath
    }

    override fun isCollectFailure(): Boolean {
        // Collection counts as failed when any of signal, code or backTrace is empty. For example,
        // a record with a signal and code but no backtrace counts as failed.
        return signal .isEmpty() || code.isEmpty() || backTrace.isEmpty()
    }
}

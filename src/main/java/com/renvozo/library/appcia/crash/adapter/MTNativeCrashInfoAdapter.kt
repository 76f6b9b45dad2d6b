/*
 * Builds the upload map for a native crash from the base adapter's parsed fields. It adds the
 * build id, combined native and Java stacks, a signal-based summary, other threads, and an
 * other_info JSON with registers and an optional gwpReport. It then classifies the crash as
 * nativeOOM, either from a live memory check or from a recent recorded memory error; the second
 * case is marked as determined by "Business". Non-OOM crashes get a maps dump instead. crash_type
 * is written last from the inherited crashType.
 */
package com.renvozo.library.appcia.crash.adapter

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.getMemoryInfo
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.utils.MtCommonUtil
import com.renvozo.library.appcia.crash.utils.MtErrorListManager
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import org.json.JSONObject

open class MTNativeCrashInfoAdapter : BaseCrashInfoAdapter() {

    private fun isBusinessOOM(crashTime:String):Boolean{
        return MtErrorListManager.hasMemoryErrorInRecent(crashTime)
    }

    private fun isOOM(): Boolean {
        // Returns false whenever the application or its ActivityManager is unavailable.
        GlobalParams.application?.let {
            val activityManager = it.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            activityManager?.getMemoryInfo()?.let { mi ->
                val pss = Debug.getPss() * 1024
                if (mi.availMem <= mi.threshold * 1.5 && pss > 1024 * 1024 * 1024) {
                    return true
                }
            }
        }
        return false
    }

    override fun processDataToFlatMap(): MutableMap<String, String> {
        //获取基类的参数
        val map = super.processDataToFlatMap()
        map["build_id"] = buildId
        map["crash_stack_info"] = GsonHelper.toString(TombstoneParserUtil.getNativeStackTrace(javaStackTrace, backTrace, customThreadName))
        map["crash_summary"] = TombstoneParserUtil.getNativeCrashSummary(signal, code, faultAddr)
        map["crash_other_stack_info"] = GsonHelper.toString(TombstoneParserUtil.getOtherThreadsFromNative(otherThread))
        val otherInfo = JSONObject()
        updateOtherInfo(otherInfo, "activityHistory", MTActivityMonitor.getActivityHistory())
        updateOtherInfo(otherInfo, "fdList", fdList)
        updateOtherInfo(otherInfo, "threadInfo", MtCommonUtil.dumpThreadInfo())
        updateOtherInfo(otherInfo, "registers", mRegisters)
        updateOtherInfo(otherInfo, "pageHistory", MTActivityMonitor.getPageHistory())

        // The gwpReport entry is added only when the report is non-blank.
        if (!gwpReport.isNullOrBlank()) {
            updateOtherInfo(otherInfo, "gwpReport", gwpReport)
        }
        MtErrorListManager.appendOOMInfo(GlobalParams.enableUploadCrashOomInfo,map)

        if (isOOM()) {
            crashType = "nativeOOM"
        } else {
            //逻辑OOM
            if (isBusinessOOM(crashTime = crashTime)){
                crashType = "nativeOOM"
                map["determine_source"] =  "Business"
            }else{
                // The maps dump is added only when neither OOM check matched, unlike the Java
                // crash adapter, which always adds it.
                updateOtherInfo(otherInfo, "maps", MtCommonUtil.dumpMaps())
            }
        }

        map["memoryInfo"] = GsonHelper.toString(getMemoryInfo())
        map["other_info"] = otherInfo.toString()
        map["crash_type"] = crashType

        return map
    }
}

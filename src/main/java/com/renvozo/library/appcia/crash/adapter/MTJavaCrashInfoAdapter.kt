/*
 * Extends the base crash adapter to build the upload map for a Java crash. On top of the base
 * fields it adds the crashing thread's stack, a summary, other threads' stacks, and an other_info
 * JSON holding activity, page, fd, thread and maps dumps. The summary text decides whether the
 * crash is reported as "java" or "javaOOM"; the result is stored in crashType before crash_type is
 * written. Its isForbidByOther check suppresses a Java crash that follows a recent ANR.
 */
package com.renvozo.library.appcia.crash.adapter

import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.bean.MtOccurTime
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.utils.MtCommonUtil
import com.renvozo.library.appcia.crash.utils.MtErrorListManager
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import org.json.JSONObject

open class MTJavaCrashInfoAdapter : BaseCrashInfoAdapter() {

    /**
     * Returns true when any ANR entry happened less than crashJavaForbidAfterANR milliseconds ago.
     * For example, an ANR at 1000 with a 5000 window, checked at 4000, gives 6000 > 4000, so the
     * crash is forbidden.
     */
    override fun isForbidByOther(vararg lastCrashTypeTimeArray: MtOccurTime): Boolean {
        for (item in lastCrashTypeTimeArray) {
            if ("anr" == item.crashType && (item.lastOccurTime + GlobalParams.crashJavaForbidAfterANR) > System.currentTimeMillis()) {
                return true
            }
        }
        return false
    }

    /**
     * A plain substring match on the summary, so StackOverflowError and cursor-window failures are
     * also counted as OOM here.
     */
    fun isOOM(crashSummary: String): Boolean {
        return crashSummary.contains("OutOfMemoryError")
                || crashSummary.contains("OutOfDirectMemoryError")
                || crashSummary.contains("CursorWindowAllocationException")
                || crashSummary.contains("StackOverflowError")

    }

    override fun processDataToFlatMap(): MutableMap<String, String> {
        //获取基类的参数
        val map = super.processDataToFlatMap()

        val crashStackInfo = JSONObject()
        // The whole trace is stored under a single key, the custom thread name, rather than as
        // parsed frames.
        crashStackInfo.put(customThreadName, javaStackTrace)
        map["crash_stack_info"] = crashStackInfo.toString()

        val javaCrashSummary = TombstoneParserUtil.getJavaCrashSummary(javaStackTrace)
        map["crash_summary"] = javaCrashSummary
        map["crash_other_stack_info"] = GsonHelper.toString(TombstoneParserUtil.getOtherThreadsFromJava(otherThread))

        val otherInfo = JSONObject()
        updateOtherInfo(otherInfo, "activityHistory", MTActivityMonitor.getActivityHistory())
        updateOtherInfo(otherInfo, "fdList", fdList)
        updateOtherInfo(otherInfo, "threadInfo", MtCommonUtil.dumpThreadInfo())
        updateOtherInfo(otherInfo, "pageHistory", MTActivityMonitor.getPageHistory())

        MtErrorListManager.appendOOMInfo(GlobalParams.enableUploadCrashOomInfo,map)

        // Assigns the inherited crashType field, so any later read of crashType sees this refined
        // value.
        crashType = if (isOOM(javaCrashSummary)) {
            "javaOOM"
        }else{
            "java"
        }

        updateOtherInfo(otherInfo, "maps", MtCommonUtil.dumpMaps())

        map["memoryInfo"] = GsonHelper.toString(getMemoryInfo())
        map["other_info"] = otherInfo.toString()
        map["crash_type"] = crashType

        return map
    }


}

/*
 * Builds the upload map for a Java OOM recorded in another process. It combines the base adapter's
 * parsed fields with a Parcelable snapshot passed in by the factory. Without the snapshot, only
 * the stacks, summary, crash type and fd list are filled. With it, the log, memory, custom params,
 * activity, page and history fields come from the snapshot instead of live monitors in this
 * process. crash_type is always "javaOOM", whatever the summary says.
 */
package com.renvozo.library.appcia.crash.adapter

import android.os.Parcelable
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.bean.MtMPCommonPreBean
import com.renvozo.library.appcia.crash.bean.MtOccurTime
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.MTCacheLog
import com.renvozo.library.appcia.crash.utils.MtCommonUtil
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import org.json.JSONObject

/**
 * preInfo is cast to MtMPCommonPreBean below; any other Parcelable type throws ClassCastException
 * there.
 */
internal class MTMultiProcessJavaOOMInfoAdapter(private var preInfo: Parcelable?) : BaseCrashInfoAdapter() {

    /**
     * Uses the same ANR window rule as the Java crash adapter: any ANR newer than
     * crashJavaForbidAfterANR milliseconds suppresses this report.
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
     * Prefixes this adapter's parsed logcat to the custom log assembled from the given cache log
     * text.
     */
    private fun crashLog(cacheLog:String):String{
        return logcat+ TombstoneParserUtil.assembleCustomLog(cacheLog)
    }

    override fun getFinalCrashType(): String {
        return "javaOOM"
    }

    override fun processDataToFlatMap(): MutableMap<String, String> {
        //获取基类的参数
        val map = super.processDataToFlatMap()

        map["crash_stack_info"] = GsonHelper.toString(TombstoneParserUtil.getJavaStackTrace(javaStackTrace, customThreadName))
        map["crash_summary"] = TombstoneParserUtil.getJavaCrashSummary(javaStackTrace)
        map["crash_other_stack_info"] = GsonHelper.toString(TombstoneParserUtil.getOtherThreadsFromJava(otherThread))
        map["crash_type"] = "javaOOM"
        val otherInfo = JSONObject()
        updateOtherInfo(otherInfo, "fdList", fdList)

        preInfo?.let {
            val mtMPCommonPreBean = it as MtMPCommonPreBean
            // Uses the in-memory log cached in the snapshot rather than any log held by the
            // current process.
            map["crash_log"] = crashLog(MTCacheLog.getAllLog(mtMPCommonPreBean.cacheLogInMemory))
            map["memoryInfo"] = GsonHelper.toString(mtMPCommonPreBean.memoryInfo)
            val hprofInfo = "";
            map["hprofInfo"] = hprofInfo
            map["other_params"] = GsonHelper.toString(mtMPCommonPreBean.customParams)
            map["activity"] = mtMPCommonPreBean.currentActivity
            map["memory_flag"] = mtMPCommonPreBean.isOpenMemoryMonitor.toString()
            map["page"] = mtMPCommonPreBean.currentPage
            map["ext_col"] = mtMPCommonPreBean.extCol ?: ""

            // oom_info is added only when the snapshot's value is non-empty; otherwise the key is
            // absent from the map.
            when {
                mtMPCommonPreBean.oomInfo.isNotEmpty() -> {
                    map["oom_info"] = mtMPCommonPreBean.oomInfo
                }
            }
            updateOtherInfo(otherInfo, "activityHistory", mtMPCommonPreBean.activityHistory)
            updateOtherInfo(otherInfo, "threadInfo", mtMPCommonPreBean.threadInfo)
            updateOtherInfo(otherInfo, "pageHistory", mtMPCommonPreBean.pageHistory)
            updateOtherInfo(otherInfo, "maps", MtCommonUtil.dumpMaps())
        }

        // Written even without a snapshot, in which case other_info holds only the fd list.
        map["other_info"] = otherInfo.toString()

        return map
    }


}

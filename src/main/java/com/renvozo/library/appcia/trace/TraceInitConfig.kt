/*
 * Holds the local defaults SlowTraceOfficer reads at setup; most fields copy TraceGlobalData
 * values at construction, and callers may overwrite them before passing the config in.
 */
package com.renvozo.library.appcia.trace

import com.renvozo.library.appcia.trace.config.TraceGlobalData

/**
 * [SlowTraceOfficer] 初始化入参
 *
 */
class TraceInitConfig {
    var traceSwitch: Boolean = TraceGlobalData.traceSwitch

    var traceReportSampleRate: Int? = TraceGlobalData.traceReportSampleRate

    var traceReportDataMaxNum: Int? = TraceGlobalData.traceReportDataMaxNum

    /**
     * The buffer size uses a fixed default rather than a TraceGlobalData value.
     */
    var traceBufferSize: Int? = 300000

    var traceAnrTime: Int? = TraceGlobalData.traceAnrTime

    var traceReleaseAnrTime: Int? = TraceGlobalData.traceReleaseAnrTime

    var extendThreadId: Long = TraceGlobalData.extendThreadId

    var traceRecordMethodMinTime: Int? = TraceGlobalData.traceRecordMethodMinTime

    /**
     * Starts empty; SlowTraceOfficer passes it through controlState before use.
     */
    var threadNamesList: ArrayList<String> = ArrayList()

    var isUploadAllThreadInfo: Boolean? = TraceGlobalData.isUploadAllThreadInfo

    var threadSampleSwitch: Boolean? = TraceGlobalData.switchThreadSampling

    var supposeStackSampleRate: Int? = TraceGlobalData.supposeStackSampleRate

    var slowMethodThreadStackSW: Boolean = TraceGlobalData.threadStackSW
}

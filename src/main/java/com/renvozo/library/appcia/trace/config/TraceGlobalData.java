/*
 * Holds the trace module's settings as mutable static fields with built-in defaults, which other
 * classes such as StackUtils and TraceDataUtils read directly. setTraceConfig overwrites only the
 * settings whose arguments are non-null, so a caller passes null for anything it wants to keep,
 * and then logs a summary when debug is on. threadNamesList is only appended to here, so names
 * from several calls accumulate beside the starting "main" entry.
 */
package com.renvozo.library.appcia.trace.config;

import com.renvozo.library.appcia.base.log.AppCIALog;
import com.renvozo.library.appcia.base.utils.BasicConfig;
import com.renvozo.library.appcia.base.utils.GsonHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TraceGlobalData {
    public static final int DEFAULT_TRACE_BUFFER_SIZE = 300000;
    /**
     * 80 * 1024 = 81920, the starting value of traceBufferSize until setTraceConfig supplies one.
     */
    private static final int INIT_TRACE_BUFFER_SIZE = 80 * 1024;
    private static final String TAG = "TraceConfig";

    public static int traceReportDataMaxNum = 5;
    public static int traceReportSampleRate = 100;
    public static int supposeStackSampleRate = 2;
    /**
     * Threshold in seconds: TraceDataUtils compares durations against traceAnrTime * 1000, so the
     * default 5 flags items lasting 5000 or more; printConfig reports it as slow_method_threshold.
     */
    public static int traceAnrTime = 5;
    public static int traceReleaseAnrTime = 8;
    public static int traceAnrTimeMax = 20;
    public static boolean traceSwitch = true;
    public static long extendThreadId = -1;
    public static int traceBufferSize = INIT_TRACE_BUFFER_SIZE;
    /**
     * A matched enter/exit pair must last strictly longer than this to be recorded by
     * TraceDataUtils.structuredDataToStack; with the default 5, a pair lasting exactly 5 is
     * dropped.
     */
    public static int traceRecordMethodMinTime = 5;
    public static boolean isInGidWhiteList = false;
    /**
     * StackUtils matches these names case-insensitively as substrings, so "main" also selects any
     * thread whose name contains it; the double-brace initializer builds an anonymous HashSet
     * subclass.
     */
    public static Set<String> threadNamesList = new HashSet<String>(8) {{
        add("main");
    }};
    /**
     * When true, StackUtils includes every thread and never consults threadNamesList.
     */
    public static boolean isUploadAllThreadInfo = true;
    /**
     * Overwritten on each TraceDataUtils.structuredDataToStack run that gets past pairing: false
     * when the longest duration falls outside the caller's bounds, true otherwise.
     */
    public static boolean isValidMethodInfo = true;
    public static boolean switchThreadSampling = false;
    public static boolean threadStackSW = false;
    /**
     * 开启Looper耗时消息采集功能
     */
    public static boolean slowMethodLooperSW = false;
    public static boolean slowMethodLooperOtherInfoSW = false;

    /**
     * Each argument maps onto the static field of the same meaning, and null leaves that field
     * unchanged. The list is merged into threadNamesList rather than replacing it, so this method
     * cannot remove a name.
     */
    public static void setTraceConfig(Integer reportDataMaxNum, Integer reportSampleRate, Integer anrTime,
                                      Integer supposeStackSampleRate, Integer releaseAnrTime, Integer anrTimeMax,
                                      Boolean traceSwitch, Long extendThreadId, Integer traceBufferSize,
                                      Integer traceRecordMethodMinTime, List<String> threadNamesList, Boolean isUploadAllThreadInfo,
                                      Boolean isValidMethodInfo, Boolean switchThreadSampling, Boolean threadStackSW,
                                      Boolean appcia_DispatchNewThreadSW, Boolean isInGidWhiteList,
                                      Boolean slowMethodLooperSW, Boolean slowMethodLooperOtherInfoSW) {
        if (reportDataMaxNum != null) {
            TraceGlobalData.traceReportDataMaxNum = reportDataMaxNum;
        }
        if (reportSampleRate != null) {
            TraceGlobalData.traceReportSampleRate = reportSampleRate;
        }
        if (anrTime != null) {
            TraceGlobalData.traceAnrTime = anrTime;
        }
        if (supposeStackSampleRate != null) {
            TraceGlobalData.supposeStackSampleRate = supposeStackSampleRate;
        }
        if (releaseAnrTime != null) {
            TraceGlobalData.traceReleaseAnrTime = releaseAnrTime;
        }
        if (anrTimeMax != null) {
            TraceGlobalData.traceAnrTimeMax = anrTimeMax;
        }
        if (traceSwitch != null) {
            TraceGlobalData.traceSwitch = traceSwitch;
        }
        if (extendThreadId != null) {
            TraceGlobalData.extendThreadId = extendThreadId;
        }
        if (traceBufferSize != null) {
            TraceGlobalData.traceBufferSize = traceBufferSize;
        }
        if (traceRecordMethodMinTime != null) {
            TraceGlobalData.traceRecordMethodMinTime = traceRecordMethodMinTime;
        }

        if (threadNamesList != null) TraceGlobalData.threadNamesList.addAll(threadNamesList);
        if (isUploadAllThreadInfo != null)
            TraceGlobalData.isUploadAllThreadInfo = isUploadAllThreadInfo;
        if (isValidMethodInfo != null)
            TraceGlobalData.isValidMethodInfo = isValidMethodInfo;
        if (switchThreadSampling != null)
            TraceGlobalData.switchThreadSampling = switchThreadSampling;
        if (threadStackSW != null) TraceGlobalData.threadStackSW = threadStackSW;
        if (isInGidWhiteList != null)
            TraceGlobalData.isInGidWhiteList = isInGidWhiteList;
        if (slowMethodLooperSW != null)
            TraceGlobalData.slowMethodLooperSW = slowMethodLooperSW;
        if (slowMethodLooperOtherInfoSW != null)
            TraceGlobalData.slowMethodLooperOtherInfoSW = slowMethodLooperOtherInfoSW;
        printConfig();
    }

    /**
     * Logs only when BasicConfig reports debug mode, and covers only some of the settings; the
     * thread name set is serialised through GsonHelper.
     */
    private static void printConfig() {
        if (BasicConfig.INSTANCE.getDebug())
            AppCIALog.d1(TAG, "slow_method_thread_sampling_sw: %b," +
                            "slow_method_upload_all_thread: %b, slow_method_thread_whiteList: %s," +
                            "slow_method_sample_rate: %d, slow_method_threshold: %d, slow_method_thread_stack_sw: %b",
                    switchThreadSampling, isUploadAllThreadInfo, GsonHelper.toString(TraceGlobalData.threadNamesList.toArray())
                    , traceReportSampleRate, traceAnrTime, threadStackSW);
    }

}

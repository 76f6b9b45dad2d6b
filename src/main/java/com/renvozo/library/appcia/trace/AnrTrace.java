/*
 * Records method events from the main thread, or from one extra thread, into a fixed-size ring of
 * packed longs, and turns that ring into an ANR report on request. e and s feed mergeData, which
 * records only while tracing is on, the buffer exists and the caller is an allowed thread. A
 * background task refreshes a coarse clock every 10 ms, and mergeData stamps that clock into each
 * entry. getAnrInfo hands the ring to TraceDataUtils, adds stack and custom fields, then starts a
 * fresh buffer. Stopping takes two steps: stopAnrTrace clears the switch, then
 * checkIsNeedStopTrace cancels the clock and drops the buffer.
 */
package com.renvozo.library.appcia.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.renvozo.library.appcia.base.log.AppCIALog;
import com.renvozo.library.appcia.base.utils.BasicConfig;
import com.renvozo.library.appcia.base.utils.GsonHelper;
import com.renvozo.library.appcia.trace.config.TraceGlobalData;
import com.renvozo.library.appcia.trace.entities.StackItem;
import com.renvozo.library.appcia.trace.util.DefaultTraceScheduledUtils;
import com.renvozo.library.appcia.trace.util.LoopFileHelper;
import com.renvozo.library.appcia.trace.util.StackUtils;
import com.renvozo.library.appcia.trace.util.TraceDataUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AnrTrace {
    static final String TAG = "AnrTrace";
    /**
     * Extra key-value pairs written into reports as other_params when any exist;
     * appendCustomParams caps them at 100 keys.
     */
    private static final ConcurrentHashMap<String, String> mCustomParams = new ConcurrentHashMap();
    private static boolean sIsMainProcess = true;
    /**
     * Main looper thread id, or -1 if it could not be read; in that case only the extend thread
     * passes isValidHookMethod.
     */
    private static final long sMainThreadId;
    private static ScheduledFuture<?> scheduledFuture;
    /**
     * Base for all stored timestamps, so entries hold time since this value rather than absolute
     * uptime.
     */
    private static final long initTime = SystemClock.uptimeMillis();
    /**
     * Refreshed every 10 ms by the scheduled task, so entries can lag real time by about that
     * much; it is volatile so that hooking threads see the latest tick.
     */
    private static volatile long currentTimeMillis = SystemClock.uptimeMillis();
    private static long[] sBuffer = new long[TraceGlobalData.traceBufferSize];
    /**
     * Next write slot in sBuffer. It wraps to 0 when it reaches the buffer size, so old entries
     * are overwritten as in a ring.
     */
    private static int sIndex = 0;

    static {
        long j = -1;
        try {
            j = Looper.getMainLooper().getThread().getId();
        } catch (Throwable unused) {
        }
        sMainThreadId = j;
        scheduledFuture = DefaultTraceScheduledUtils.INSTANCE.getScheduled().scheduleWithFixedDelay(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AnrTrace.currentTimeMillis = SystemClock.uptimeMillis();
            }
        }, 10, 10, TimeUnit.MILLISECONDS);
    }

    public static void appendCustomParams(String key, String value) {
        // Once 100 keys are held, even a new value for an existing key is refused and logged.
        if (mCustomParams.size() >= 100) {
            AppCIALog.e1(TAG, "appendCustomParams failed, custom params max size 100");
            return;
        }
        mCustomParams.put(key, value);
    }

    /**
     * Does nothing while traceSwitch is on, so it only takes effect after stopAnrTrace or other
     * code has turned the switch off.
     */
    public static void checkIsNeedStopTrace() {
        if (TraceGlobalData.traceSwitch) {
            return;
        }
        try {
            if (scheduledFuture != null) {
                AppCIALog.d1(TAG, "scheduledFuture.cancel:" + scheduledFuture.cancel(true));
            }
            // A null buffer makes isValidHookMethod return false, getAnrInfo return null and
            // getMethod return an empty string.
            sBuffer = null;
        } catch (Throwable e2) {
            AppCIALog.d1(TAG, e2.toString());
        }
    }

    /**
     * Synchronized so that the slot write and the sIndex increment from the two allowed threads
     * cannot interleave.
     */
    private static synchronized void mergeData(int methodId, boolean isMethodExit) {
        if (!sIsMainProcess || !isValidHookMethod()) {
            return;
        }
        if (sIndex >= TraceGlobalData.traceBufferSize) {
            sIndex = 0;
        }
        // Packs one event into a long: methodId shifted up to bit 43, the sign bit set for calls
        // from s, and elapsed time masked into the bits below 43. For methodId 5 from s at 1200 ms
        // after initTime, the value is (5 << 43) | Long.MIN_VALUE | 1200. Ids below 2^20 fit
        // between bit 43 and the sign bit.
        long methodIndex = ((long) methodId << 43) | (isMethodExit ? Long.MIN_VALUE : 0) | ((currentTimeMillis - initTime) & 8796093022207L);
        long[] jArr = sBuffer;
        int i = sIndex;
        jArr[i] = methodIndex;
        sIndex = i + 1;
    }

    public static void e(int methodId) {
        mergeData(methodId, false);
    }

    public static void s(int methodId) {
        mergeData(methodId, true);
    }

    public static void setIsMainProcess(boolean isMain) {
        sIsMainProcess = isMain;
    }

    public static void stopAnrTrace() {
        // Only flips the switch. Hooks stop recording at once, but the buffer and the clock task
        // remain until checkIsNeedStopTrace runs.
        TraceGlobalData.traceSwitch = false;
    }

    /**
     * Reallocates the buffer at the current traceBufferSize and keeps the first min(sIndex, size)
     * entries. For example, if the size drops to 500 while sIndex is 800, 500 entries are kept and
     * the next write wraps to slot 0. A null old buffer or a failed copy gives an empty buffer at
     * index 0.
     */
    private static void resetBufferMainThread() {
        try {
            long[] jArr = sBuffer;
            int i = TraceGlobalData.traceBufferSize;
            long[] lArr = new long[i];
            int min = Math.min(sIndex, i);
            System.arraycopy(jArr, 0, lArr, 0, min);
            sIndex = min;
            sBuffer = lArr;
        } catch (Throwable unused) {
            sBuffer = new long[TraceGlobalData.traceBufferSize];
            sIndex = 0;
        }
    }

    public static void resetBuffer() {
        // Runs the reallocation on the main thread, posting it there when called from another
        // thread, so the swap does not interleave with main-thread writes.
        if (Looper.getMainLooper().isCurrentThread()) {
            resetBufferMainThread();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    AnrTrace.resetBufferMainThread();
                }
            });
        }
    }

    /**
     * Builds the report from the current buffer and returns null if tracing was stopped. On a
     * JSONException the partly filled object is still returned.
     */
    public static JSONObject getAnrInfo(Context context, long stackTime, boolean isMtMainThreadAnalysisAnr, long realAnrTime, long nowTime, LoopFileHelper loopFileHelper) {
        long[] jArr = sBuffer;
        if (jArr == null) {
            return null;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("trace_anr_is_background", isMtMainThreadAnalysisAnr ? "后台" : "前台");
            jSONObject.put("trace_anr_method_time", realAnrTime);
            jSONObject.put("trace_anr_last_frame_time", stackTime);
            // Passes elapsed time on the same base as the stored entries, plus the two
            // TraceGlobalData thresholds multiplied by 1000.
            jSONObject.put("trace_anr_method_info", TraceDataUtils.getMethodInfo(nowTime - initTime, jArr, TraceGlobalData.traceAnrTime * 1000L, TraceGlobalData.traceAnrTimeMax * 1000L));
            if (context != null) {
                jSONObject.put("variant_id", context.getString(R.string.meitu_ci_variant_id));
            }
            jSONObject.put("trace_anr_type", "lock");
            if (TraceGlobalData.threadStackSW) {
                // Stack info is added only when threadStackSW is on, but the stack-info time on
                // the next line is written either way.
                jSONObject.put("trace_anr_stack_info", getStackInfo(loopFileHelper, TraceDataUtils.sMethodEnterTime, nowTime, realAnrTime));
            }
            jSONObject.put("trace_anr_stack_info_time", realAnrTime);
            ConcurrentHashMap<String, String> concurrentHashMap = mCustomParams;
            if (concurrentHashMap.size() > 0) {
                jSONObject.put("other_params", GsonHelper.toString(concurrentHashMap));
            }
            // Replaces the buffer with a zeroed one once its data has been read, so later reports
            // do not contain these entries; sIndex keeps its current value.
            sBuffer = new long[TraceGlobalData.traceBufferSize];
            JSONObject maxMethod = new JSONObject();
            maxMethod.put("m", TraceDataUtils.sMethod);
            maxMethod.put("t", TraceDataUtils.sConsumeTime);
            jSONObject.put("trace_anr_consume_max_method", maxMethod);
            jSONObject.put("cia_version", "5.5.0");
            jSONObject.put("trace_appstart_time", BasicConfig.INSTANCE.getAppStartTime());
            // A consume time of -1 marks the method info as unusable in TraceGlobalData.
            if (TraceDataUtils.sConsumeTime == -1) {
                TraceGlobalData.isValidMethodInfo = false;
            }
            return jSONObject;
        } catch (JSONException e2) {
            AppCIALog.e(TAG, e2, "");
            return jSONObject;
        }
    }

    /**
     * Never returns null: when nothing is found it returns an empty StackItem. It also logs how
     * long the merge took.
     */
    private static StackItem getStackInfo(LoopFileHelper loopFileHelper, long methodEnterTime, long nowTime, long stackCollectTime) {
        long uptimeMillis = SystemClock.uptimeMillis();
        StackItem merge = mergeStackInfo(loopFileHelper, methodEnterTime, nowTime, stackCollectTime);//合并堆栈信息
        AppCIALog.d1(TAG, "mergeStackInfo cost:" + (SystemClock.uptimeMillis() - uptimeMillis));
        if (merge == null) {
            return new StackItem("", "");
        }
        return merge;
    }

    public static long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    /**
     * Without a LoopFileHelper, the stack is taken now from StackUtils. With one, the relative
     * enter time is turned back into absolute uptime by adding initTime before looking up the
     * closest saved file.
     */
    private static StackItem mergeStackInfo(LoopFileHelper loopFileHelper, long methodEnterTime, long nowTime, long stackCollectTime) {
        if (loopFileHelper == null) {
            return new StackItem(StackUtils.getAllStackInfo(), String.valueOf(stackCollectTime));
        }
        return loopFileHelper.getClosestFileContent(initTime + methodEnterTime, nowTime, stackCollectTime);
    }

    /**
     * Only the main thread and TraceGlobalData.extendThreadId may record, and only while the
     * switch is on and the buffer exists.
     */
    public static boolean isValidHookMethod() {
        //未打开开关或缓冲buffer为空
        if (!TraceGlobalData.traceSwitch || sBuffer == null) {
            return false;
        }
        long currentThreadId = Thread.currentThread().getId();
        return currentThreadId == sMainThreadId || currentThreadId == TraceGlobalData.extendThreadId;
    }

    public static String getMethod() {
        if (sBuffer == null) {
            return "";
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // Same method info as in the report, but using the current time and 0 instead of
            // traceAnrTime * 1000 as the third argument, and without clearing the buffer.
            jSONObject.put("trace_anr_method_info", TraceDataUtils.getMethodInfo(SystemClock.uptimeMillis() - initTime, sBuffer, 0, TraceGlobalData.traceAnrTimeMax * 1000L));
        } catch (JSONException e2) {
            AppCIALog.d1(TAG, "" + e2);
        }
        return jSONObject.toString();
    }
}

/*
 * Builds GID analytics events and fans each one out to every registered tracker. Each report
 * method first checks its own switch, which updateDisabledEvents sets from a config string, then
 * packs its arguments into string Params and hands an EventParam of type 2, version 1, mode 0 to
 * dispatchEvent. Failure reports are throttled per error code: repeats inside the window only bump
 * a skip counter, and the next report that gets through carries that counter as a count param.
 * Tracker registration and dispatch share the class lock.
 */
package com.renvozo.library.analytics.gid.core;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.analytics.base.contract.EventTracker;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.base.observer.param.EventParam.Param;
import com.renvozo.library.analytics.base.utils.GsonHelper;
import com.renvozo.library.analytics.gid.GidExtendResult;

import java.util.LinkedHashMap;
import java.util.List;

public class GidStatics {
    private static final String TAG = "GidStatics";

    /**
     * Keyed by tag in insertion order, so dispatch visits trackers in the order first registered;
     * registering an existing tag replaces its tracker without moving it.
     */
    private static LinkedHashMap<String, EventTracker> trackers = new LinkedHashMap<>(4);

    public static void registerTracker(String tag, EventTracker tracker) {
        synchronized (GidStatics.class) {
            trackers.put(tag, tracker);
        }
    }

    private static long lastTrack1001Time = 0; //5秒内只上报一次
    private static short skipped1001Count = 0; //跳过的次数
    /**
     * Each close flag starts false, so every event is sent until updateDisabledEvents runs.
     */
    private static boolean closeGetGidFail = false;
    private static boolean closeGetGidSuccess = false;

    private static boolean closeGidExtendResultSuccess = false;
    private static boolean closeGidExtendResultFail = false;
    private static boolean closeGidExtendResult = false;
    private static boolean closeGidExtendSetFail = false;

    private static long lastTrack1003Time = 0; //10分钟一次
    private static long lastTrack1002Time = 0; //10分钟上报一次
    private static long lastTrack1005Time = 0; //10分钟一次
    private static short skipped1003Count = 0; //跳过的次数
    private static short skipped1002Count = 0; //跳过的次数
    private static short skipped1005Count = 0; //跳过的次数

    //强制上报之前因节流被跳过的事件
    public static void reportSkippedCounts() {
        // Uses force so the 10-minute window is bypassed; each code with pending skips is sent
        // with type 2, retry 0, empty error info and a count of skipped plus one, which also
        // resets its window and counter. Code 1001 is not flushed here; -1001 does that.
        if (skipped1003Count > 0) {
            GidStatics.reportGetGidFail(1003, 2, 0, "", true);
        }
        if (skipped1002Count > 0) {
            GidStatics.reportGetGidFail(1002, 2, 0, "", true);
        }
        if (skipped1005Count > 0) {
            GidStatics.reportGetGidFail(1005, 2, 0, "", true);
        }
    }

    public static void updateDisabledEvents(String v) {
        if (BaseLog.getLevel() <= Log.DEBUG) {
            BaseLog.d(TAG, "set de " + v);
        }
        // Null or empty input turns every event off.
        if (TextUtils.isEmpty(v)) {
            closeGetGidFail = true;
            closeGetGidSuccess = true;
            closeGidExtendResultSuccess = true;
            closeGidExtendResultFail = true;
            closeGidExtendResult = true;
            closeGidExtendSetFail = true;
            return;
        }
        // The string is only searched for quoted names: a listed name turns its event on and its
        // absence turns it off. The quotes keep "gid_extend_result" from matching inside
        // "gid_extend_result_success"; for example v = ["gid_get_fail"] enables only failure
        // reports.
        closeGetGidFail = !v.contains("\"gid_get_fail\"");
        closeGetGidSuccess = !v.contains("\"gid_get_success\"");
        closeGidExtendResultSuccess = !v.contains("\"gid_extend_result_success\"");
        closeGidExtendResultFail = !v.contains("\"gid_extend_result_fail\"");
        closeGidExtendResult = !v.contains("\"gid_extend_result\"");
        closeGidExtendSetFail = !v.contains("\"gid_extend_set_fail\"");
    }

    /**
     * getGid失败时的track上报.
     * 1001在5秒内、1002/1003/1005在10分钟内重复出现时只计数,force为true时1002/1003/1005直接上报.
     * -1001用于补报1001累计跳过的次数.
     *
     * @param r         重试次数
     * @param errorInfo 请求错误描述
     */
    public static void reportGetGidFail(int e, int t, int r, String errorInfo, boolean force) {
        final boolean isLoggable = BaseLog.getLevel() <= Log.DEBUG;
        if (isLoggable) {
            BaseLog.d(TAG, "getGidFailTrack e=" + e + ",t=" + t + ",r=" + r + ",eI=" + errorInfo + ", closeGetGidFail="
                    + closeGetGidFail);
        }
        // Returns before touching any counter, so skips stay pending while failure reports are
        // off.
        if (closeGetGidFail) {
            return;
        }
        final long now = SystemClock.elapsedRealtime();
        Param p3 = null;
        switch (e) {
            // Flushes 1001 skips: with none pending nothing is sent; otherwise clearing
            // lastTrack1001Time lets the next 1001 report go out at once.
            case -1001: {
                if (skipped1001Count <= 0) {
                    return;
                }
                lastTrack1001Time = 0;
                p3 = new Param("count", "" + skipped1001Count);
                skipped1001Count = 0;
                e = 1001; //按1001上报
                break;
            }
            // Example: a report at 10000 ms opens the window and is sent with no count; one at
            // 12000 is before 15000 and only bumps the skip count to 1; one at 16000 reopens the
            // window and is sent with count 1. Unlike the other codes, this count excludes the
            // current event.
            case 1001: {
                if (lastTrack1001Time > 0) {
                    if (now < lastTrack1001Time + 5000) {
                        skipped1001Count++;
                        return;
                    }
                    lastTrack1001Time = now;
                    p3 = new Param("count", "" + skipped1001Count);
                    skipped1001Count = 0;
                    break;
                }
                lastTrack1001Time = now;
                break;
            }
            // Force or a first report skips the window check; the count includes this event, so 3
            // skips followed by a sent report give count 4.
            case 1003: {
                if (!force && lastTrack1003Time > 0 && now < lastTrack1003Time + 10 * 60 * 1000) {
                    skipped1003Count++;
                    return;
                }
                lastTrack1003Time = now;
                p3 = new Param("count", "" + (skipped1003Count + 1));
                skipped1003Count = 0;
                break;
            }
            // Same window and count rule as 1003, with its own timestamp and counter.
            case 1002: {
                if (!force && lastTrack1002Time > 0 && now < lastTrack1002Time + 10 * 60 * 1000) {
                    skipped1002Count++;
                    return;
                }
                lastTrack1002Time = now;
                p3 = new Param("count", "" + (skipped1002Count + 1));
                skipped1002Count = 0;
                break;
            }
            case 1005: {
                if (!force && lastTrack1005Time > 0 && now < lastTrack1005Time + 10 * 60 * 1000) {
                    skipped1005Count++;
                    return;
                }
                lastTrack1005Time = now;
                p3 = new Param("count", "" + (skipped1005Count + 1));
                skipped1005Count = 0;
                break;
            }
        }
        // Any code without a case is sent unthrottled and without a count param.
        final Param p0 = new Param("error_code", String.valueOf(e));
        final Param p1 = new Param("type", String.valueOf(t));
        final Param p2 = new Param("retry_num", String.valueOf(r)); //重试次数
        final Param p21 = new Param("error_info", errorInfo); //请求错误描述
        final Param[] params;
        if (p3 != null) {
            params = new Param[]{p0, p1, p2, p21, p3};
        } else {
            params = new Param[]{p0, p1, p2, p21};
        }
        final int type = 2;
        final int version = 1;
        final String name = "gid_get_fail";
        final short mode = 0;
        final EventParam param = new EventParam(type, version, name, 0L, mode, params);
        if (isLoggable) {
            BaseLog.d(TAG, "gs t-e: e=" + e + ",t=" + t);
        }
        dispatchEvent(param);
    }

    /**
     * gid拉取成功事件.
     *
     * @param requestTime 本次请求执行时间
     * @param totalTime   合计执行时间
     */
    public static void reportGetGidSuccess(int requestCount, int requestTime, int totalTime, boolean hasGidCache,
            int preStats) {
        if (BaseLog.getLevel() <= Log.DEBUG) {
            BaseLog.d(TAG, "getGidSuccess r=" + requestCount + ",requestTime=" + requestTime + ",totalTime=" + totalTime
                    + ",hasGidCache=" + hasGidCache + ",preStats=" + preStats + ", closeGetGidSuccess="
                    + closeGetGidSuccess);
        }
        if (closeGetGidSuccess) {
            return;
        }
        // type is 1 when a cached GID existed and 2 otherwise; retry_num carries requestCount.
        final Param p0 = new Param("type", "" + (hasGidCache ? 1 : 2));
        final Param p1 = new Param("request_time", "" + requestTime);
        final Param p2 = new Param("total_time", "" + totalTime);
        final Param p3 = new Param("retry_num", "" + requestCount);
        final Param p4 = new Param("pre_stats", "" + preStats);
        final int type = 2;
        final int version = 1;
        final String name = "gid_get_success";
        final short mode = 0;
        final EventParam param = new EventParam(type, version, name, 0L, mode, p0, p1, p2, p3, p4);
        dispatchEvent(param);
    }

    public static void reportGidExtendJobs(boolean success, String[] input, List<GidExtendResult.GidExtendJobDetail> details, int errorCode, int state, long duration) {
        final boolean isLoggable = BaseLog.getLevel() <= Log.DEBUG;
        if (isLoggable) {
            BaseLog.d(TAG, "auto rggef state=" + state + ",errorCode=" + errorCode + ",closeGidExtendResultSuccess="
                    + closeGidExtendResultSuccess + ",closeGidExtendResultFailure=" + closeGidExtendResultFail);
        }
        // Success and failure each have their own switch, and the event name below follows the
        // same flag.
        if ((success && closeGidExtendResultSuccess) || (!success && closeGidExtendResultFail)) {
            return;
        }
        final Param p0 = new Param("errorCode", "" + errorCode);
        final Param p1 = new Param("state", "" + state);

        StringBuilder sb = new StringBuilder(32);
        // Input strings are joined with no separator, for example {"a","b"} becomes "ab"; null or
        // empty input gives an empty string.
        if (input != null && input.length > 0) {
            for (String event : input) {
                sb.append(event);
            }
        }
        final Param p2 = new Param("input", "" + sb);
        // Details are serialized with Gson, or sent empty when null.
        final Param p3 = new Param("output", details != null ? GsonHelper.toString(details) : "");
        final Param p4 = new Param("duration", String.valueOf(duration));
        final int type = 2;
        final int version = 1;
        final String name = success ? "gid_extend_result_success" : "gid_extend_result_fail";
        final short mode = 0;
        final EventParam param = new EventParam(type, version, name, 0L, mode, p0, p1, p2, p3, p4);
        dispatchEvent(param);
    }

    public static void reportGidExtendResult(boolean bln, String state, boolean success, String extendInfo, long duration) {
        final boolean isLoggable = BaseLog.getLevel() <= Log.DEBUG;
        if (isLoggable) {
            BaseLog.d(TAG, "auto ger r=" + bln + ",reason=" + state + ",isSuccess=" + success
                    + ",extraInfo=" + extendInfo + ",closeGidExtendResult=" + closeGidExtendResult);
        }
        if (closeGidExtendResult) {
            return;
        }
        // num is "1" when the caller's flag is set; GidExtendTask passes whether its one request
        // retry was spent.
        final Param p0 = new Param("num", bln ? "1" : "0");
        // Concatenating with "" turns a null state into the text "null" instead of failing; the
        // same holds for extend_info.
        final Param p1 = new Param("reason", "" + state);
        final Param p2 = new Param("status", success ? "1" : "0");
        final Param p3 = new Param("extend_info", "" + extendInfo);
        final Param p4 = new Param("duration", String.valueOf(duration));
        final int type = 2;
        final int version = 1;
        final String name = "gid_extend_result";
        final short mode = 0;
        final EventParam param = new EventParam(type, version, name, 0L, mode, p0, p1, p2, p3, p4);
        dispatchEvent(param);
    }

    public static void reportGidExtendSetFail(String reason, String requestInfo, int retryCount) {
        final boolean isLoggable = BaseLog.getLevel() <= Log.DEBUG;
        if (isLoggable) {
            BaseLog.d(TAG, "auto ger reason=" + reason + ",requestInfo=" + requestInfo + ",closeGidExtendSetFail=" + closeGidExtendSetFail);
        }
        if (closeGidExtendSetFail) {
            return;
        }
        // Null reason or request info are likewise sent as the text "null".
        final Param p0 = new Param("reason", "" + reason);
        final Param p1 = new Param("request_info", "" + requestInfo);
        final Param p2 = new Param("retry_num", "" + retryCount);
        final int type = 2;
        final int version = 1;
        final String name = "gid_extend_set_fail";
        final short mode = 0;
        final EventParam param = new EventParam(type, version, name, 0L, mode, p0, p1, p2);
        dispatchEvent(param);
    }

    /**
     * Holds the class lock for the whole loop, so registerTracker waits until every tracker has
     * been called; each track call runs on the reporting thread.
     */
    private static void dispatchEvent(EventParam param) {
        if (param == null) {
            return;
        }
        synchronized (GidStatics.class) {
            for (EventTracker t : trackers.values()) {
                if (t == null) {
                    //跳过空的tracker
                    continue;
                }
                t.track(param);
            }
        }
    }
}

/*
 * Builds account-flow analytics events and sends them, along with a periodic init call, to the
 * account server through AccountCommonModel. Activity-based reporting methods resolve the current
 * page name on the calling thread. They then hand a task to AccountSdkExecutorUtil that starts
 * from the common HTTP params for the host client id, adds category, action, label and optional
 * keys, logs them when debugging, and posts them with appStatistics. Shared static state consists
 * of the enterSwitchProcess flag, which each task reads to force scene=switch, and the time of the
 * last init made with a valid session. checkNeedCallStaticsApi compares that time against a
 * five-minute window before scheduling invokeExtraInit.
 */
package com.renvozo.library.account.api;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.model.AccountCommonModel;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.MobileOperatorUtil;

import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so callers use the class directly and no instance state exists.
 */
public class AccountStatisApi {
    /**
     * Wire values for the "action" key. accessPageStatics and requestStatisticPage hard-code "1",
     * reportPlatformClick sends "2" and requestStaticsPreLogin sends "3".
     */
    public static final String ACTION_ACCESS = "1";
    public static final String ACTION_CLICK = "2";
    public static final String ACTION_SUCCESS = "3";
    /**
     * Wire values for the "category" key. reportPlatformClick hard-codes "2" and
     * requestStaticsPreLogin "10", which match CATEGORY_OTHER and CATEGORY_QUICK_LOGIN.
     * requestStatisticPage sends "0", which has no constant here.
     */
    public static final String CATEGORY_BIND_PHONE = "12";
    public static final String CATEGORY_EMAIL_LOGIN = "9";
    public static final String CATEGORY_EMAIL_REGISTER = "8";
    public static final String CATEGORY_HISTORY_LOGIN = "6";
    public static final String CATEGORY_OTHER = "2";
    public static final String CATEGORY_PHONE_PASSWORD_LOGIN = "3";
    public static final String CATEGORY_PHONE_PASSWORD_REGISTER = "1";
    public static final String CATEGORY_QUICK_BIND_PHONE = "13";
    public static final String CATEGORY_QUICK_LOGIN = "10";
    public static final String CATEGORY_QUICK_REGISTER = "11";
    public static final String CATEGORY_RECENT = "14";
    public static final String CATEGORY_SSO_LOGIN = "5";
    public static final String CATEGORY_SWITCH_ACCOUNT = "15";
    public static final String CATEGORY_VERIFY = "4";
    /**
     * Values sent under the "label" key. Most strings repeat the constant's name after LABEL_, and
     * callers pass them through unchanged.
     */
    public static final String LABEL_C0A0L1 = "C0A0L1";
    public static final String LABEL_C10A1L1 = "C10A1L1";
    public static final String LABEL_C10A1L2 = "C10A1L2";
    public static final String LABEL_C10A2L1S1 = "C10A2L1S1";
    public static final String LABEL_C10A2L1S2 = "C10A2L1S2";
    public static final String LABEL_C10A2L1S3 = "C10A2L1S3";
    public static final String LABEL_C10A2L1S4 = "C10A2L1S4";
    public static final String LABEL_C10A2L1S5 = "C10A2L1S5";
    public static final String LABEL_C10A2L2S1 = "C10A2L2S1";
    public static final String LABEL_C10A2L2S2 = "C10A2L2S2";
    public static final String LABEL_C10A2L2S3 = "C10A2L2S3";
    public static final String LABEL_C10A3L1 = "C10A3L1";
    public static final String LABEL_C10A3L1S10 = "C10A3L1S10";
    public static final String LABEL_C10A3L1S11 = "C10A3L1S11";
    public static final String LABEL_C10A3L1S6 = "C10A3L1S6";
    public static final String LABEL_C10A3L1S7 = "C10A3L1S7";
    public static final String LABEL_C10A3L1S8 = "C10A3L1S8";
    public static final String LABEL_C10A3L1S9 = "C10A3L1S9";
    public static final String LABEL_C11A1L1 = "C11A1L1";
    public static final String LABEL_C11A2L1S1 = "C11A2L1S1";
    public static final String LABEL_C11A2L1S2 = "C11A2L1S2";
    public static final String LABEL_C11A2L1S3 = "C11A2L1S3";
    public static final String LABEL_C11A2L1S4 = "C11A2L1S4";
    public static final String LABEL_C11A3L1 = "C11A3L1";
    public static final String LABEL_C12A1L1 = "C12A1L1";
    public static final String LABEL_C12A1L2 = "C12A1L2";
    public static final String LABEL_C12A1L3 = "C12A1L3";
    public static final String LABEL_C12A1L4 = "C12A1L4";
    public static final String LABEL_C12A2L1S1 = "C12A2L1S1";
    public static final String LABEL_C12A2L1S2 = "C12A2L1S2";
    public static final String LABEL_C12A2L1S3 = "C12A2L1S3";
    public static final String LABEL_C12A2L1S4 = "C12A2L1S4";
    public static final String LABEL_C12A2L1S5 = "C12A2L1S5";
    public static final String LABEL_C12A2L1S6 = "C12A2L1S6";
    public static final String LABEL_C12A2L2S1 = "C12A2L2S1";
    public static final String LABEL_C12A2L2S2 = "C12A2L2S2";
    public static final String LABEL_C12A2L2S3 = "C12A2L2S3";
    public static final String LABEL_C12A2L2S4 = "C12A2L2S4";
    public static final String LABEL_C12A2L2S5 = "C12A2L2S5";
    public static final String LABEL_C12A2L2S6 = "C12A2L2S6";
    public static final String LABEL_C12A2L2S7 = "C12A2L2S7";
    public static final String LABEL_C12A2L3S1 = "C12A2L3S1";
    public static final String LABEL_C12A2L3S2 = "C12A2L3S2";
    public static final String LABEL_C12A2L3S3 = "C12A2L3S3";
    public static final String LABEL_C12A2L4S1 = "C12A2L4S1";
    public static final String LABEL_C12A2L4S2 = "C12A2L4S2";
    public static final String LABEL_C12A2L4S3 = "C12A2L4S3";
    public static final String LABEL_C12A3L1 = "C12A3L1";
    public static final String LABEL_C13A1L1 = "C13A1L1";
    public static final String LABEL_C13A1L2 = "C13A1L2";
    public static final String LABEL_C13A1L3 = "C13A1L3";
    public static final String LABEL_C13A2L1S1 = "C13A2L1S1";
    public static final String LABEL_C13A2L1S2 = "C13A2L1S2";
    public static final String LABEL_C13A2L1S3 = "C13A2L1S3";
    public static final String LABEL_C13A2L1S4 = "C13A2L1S4";
    public static final String LABEL_C13A2L1S5 = "C13A2L1S5";
    public static final String LABEL_C13A2L1S6 = "C13A2L1S6";
    public static final String LABEL_C13A2L1S7 = "C13A2L1S7";
    public static final String LABEL_C13A2L2S1 = "C13A2L2S1";
    public static final String LABEL_C13A2L2S2 = "C13A2L2S2";
    public static final String LABEL_C13A2L2S3 = "C13A2L2S3";
    public static final String LABEL_C13A2L3S1 = "C13A2L3S1";
    public static final String LABEL_C13A2L3S2 = "C13A2L3S2";
    public static final String LABEL_C13A2L3S3 = "C13A2L3S3";
    public static final String LABEL_C13A3L1 = "C13A3L1";
    public static final String LABEL_C13A3L1S10 = "C13A3L1S10";
    public static final String LABEL_C13A3L1S11 = "C13A3L1S11";
    public static final String LABEL_C13A3L1S9 = "C13A3L1S9";
    public static final String LABEL_C14A1L1 = "C14A1L1";
    public static final String LABEL_C14A2L1S1 = "C14A2L1S1";
    public static final String LABEL_C14A2L1S2 = "C14A2L1S2";
    public static final String LABEL_C14A2L1S3 = "C14A2L1S3";
    public static final String LABEL_C14A2L1S4 = "C14A2L1S4";
    public static final String LABEL_C14A2L1S5 = "C14A2L1S5";
    public static final String LABEL_C14A3L1 = "C14A3L1";
    public static final String LABEL_C14A3L2 = "C14A3L2";
    public static final String LABEL_C15A1L1 = "C15A1L1";
    public static final String LABEL_C15A1L2 = "C15A1L2";
    public static final String LABEL_C15A2L1S1 = "C15A2L1S1";
    public static final String LABEL_C15A2L1S2 = "C15A2L1S2";
    public static final String LABEL_C15A2L1S3 = "C15A2L1S3";
    public static final String LABEL_C15A2L1S4 = "C15A2L1S4";
    public static final String LABEL_C15A2L1S5 = "C15A2L1S5";
    public static final String LABEL_C15A2L1S6 = "C15A2L1S6";
    public static final String LABEL_C15A2L1S7 = "C15A2L1S7";
    public static final String LABEL_C15A2L2S1 = "C15A2L2S1";
    public static final String LABEL_C15A3L1 = "C15A3L1";
    public static final String LABEL_C18A1L1 = "C18A1L1";
    public static final String LABEL_C18A1L1S1 = "C18A1L1S1";
    public static final String LABEL_C18A1L1S2 = "C18A1L1S2";
    public static final String LABEL_C18A1L2 = "C18A1L2";
    public static final String LABEL_C18A1L2S1 = "C18A1L2S1";
    public static final String LABEL_C18A1L2S2 = "C18A1L2S2";
    public static final String LABEL_C18A1L2S3 = "C18A1L2S3";
    public static final String LABEL_C1A1L1 = "C1A1L1";
    public static final String LABEL_C1A1L2 = "C1A1L2";
    public static final String LABEL_C1A1L3 = "C1A1L3";
    public static final String LABEL_C1A1L4 = "C1A1L4";
    public static final String LABEL_C1A1L5 = "C1A1L5";
    public static final String LABEL_C1A2L1S1 = "C1A2L1S1";
    public static final String LABEL_C1A2L1S2 = "C1A2L1S2";
    public static final String LABEL_C1A2L1S3 = "C1A2L1S3";
    public static final String LABEL_C1A2L1S4 = "C1A2L1S4";
    public static final String LABEL_C1A2L2S2 = "C1A2L2S2";
    public static final String LABEL_C1A2L2S3 = "C1A2L2S3";
    public static final String LABEL_C1A2L2S4 = "C1A2L2S4";
    public static final String LABEL_C1A2L2S5 = "C1A2L2S5";
    public static final String LABEL_C1A2L3S2 = "C1A2L3S2";
    public static final String LABEL_C1A2L5S1 = "C1A2L5S1";
    public static final String LABEL_C1A2L5S2 = "C1A2L5S2";
    public static final String LABEL_C1A2L5S3 = "C1A2L5S3";
    public static final String LABEL_C1A3L1 = "C1A3L1";
    public static final String LABEL_C2A1L0 = "C2A1L0";
    public static final String LABEL_C2A1L1 = "C2A1L1";
    public static final String LABEL_C2A1L2 = "C2A1L2";
    public static final String LABEL_C2A1L3 = "C2A1L3";
    public static final String LABEL_C2A1L4 = "C2A1L4";
    public static final String LABEL_C2A1L5 = "C2A1L5";
    public static final String LABEL_C2A2L1 = "C2A2L1";
    public static final String LABEL_C2A2L10 = "C2A2L10";
    public static final String LABEL_C2A2L11 = "C2A2L11";
    public static final String LABEL_C2A2L12 = "C2A2L12";
    public static final String LABEL_C2A2L13 = "C2A2L13";
    public static final String LABEL_C2A2L14 = "C2A2L15";
    public static final String LABEL_C2A2L1S1 = "C2A2L1S1";
    public static final String LABEL_C2A2L1S2 = "C2A2L1S2";
    public static final String LABEL_C2A2L2 = "C2A2L2";
    public static final String LABEL_C2A2L2S1 = "C2A2L2S1";
    public static final String LABEL_C2A2L3 = "C2A2L3";
    public static final String LABEL_C2A2L3S1 = "C2A2L3S1";
    public static final String LABEL_C2A2L4 = "C2A2L4";
    public static final String LABEL_C2A2L5 = "C2A2L5";
    public static final String LABEL_C2A2L5S1 = "C2A2L5S1";
    public static final String LABEL_C2A2L5S2 = "C2A2L5S2";
    public static final String LABEL_C2A2L5S3 = "C2A2L5S3";
    public static final String LABEL_C2A2L6 = "C2A2L6";
    public static final String LABEL_C2A2L7 = "C2A2L7";
    public static final String LABEL_C2A2L8 = "C2A2L8";
    public static final String LABEL_C2A2L9 = "C2A2L9";
    public static final String LABEL_C2A3L1 = "C2A3L1";
    public static final String LABEL_C2A3L2 = "C2A3L2";
    public static final String LABEL_C3A1L1 = "C3A1L1";
    public static final String LABEL_C3A1L2 = "C3A1L2";
    public static final String LABEL_C3A2L1S1 = "C3A2L1S1";
    public static final String LABEL_C3A2L1S2 = "C3A2L1S2";
    public static final String LABEL_C3A2L1S3 = "C3A2L1S3";
    public static final String LABEL_C3A2L1S4 = "C3A2L1S4";
    public static final String LABEL_C3A2L1S5 = "C3A2L1S5";
    public static final String LABEL_C3A2L2S1 = "C3A2L2S1";
    public static final String LABEL_C3A2L2S2 = "C3A2L2S2";
    public static final String LABEL_C3A2L2S3 = "C3A2L2S3";
    public static final String LABEL_C3A3L1 = "C3A3L1";
    public static final String LABEL_C4A1L1 = "C4A1L1";
    public static final String LABEL_C4A1L2 = "C4A1L2";
    public static final String LABEL_C4A1L3 = "C4A1L3";
    public static final String LABEL_C4A2L1S1 = "C4A2L1S1";
    public static final String LABEL_C4A2L1S2 = "C4A2L1S2";
    public static final String LABEL_C4A2L1S3 = "C4A2L1S3";
    public static final String LABEL_C4A2L1S4 = "C4A2L1S4";
    public static final String LABEL_C4A2L1S5 = "C4A2L1S5";
    public static final String LABEL_C4A2L2S1 = "C4A2L2S1";
    public static final String LABEL_C4A2L2S2 = "C4A2L2S2";
    public static final String LABEL_C4A2L2S3 = "C4A2L2S3";
    public static final String LABEL_C4A2L2S4 = "C4A2L2S4";
    public static final String LABEL_C4A2L2S5 = "C4A2L2S5";
    public static final String LABEL_C4A2L2S6 = "C4A2L2S6";
    public static final String LABEL_C4A2L3S1 = "C4A2L3S1";
    public static final String LABEL_C4A2L3S2 = "C4A2L3S2";
    public static final String LABEL_C4A2L3S3 = "C4A2L3S3";
    public static final String LABEL_C4A3L1 = "C4A3L1";
    public static final String LABEL_C4A3L2 = "C4A3L2";
    public static final String LABEL_C5A1L1 = "C5A1L1";
    public static final String LABEL_C5A2L1S1 = "C5A2L1S1";
    public static final String LABEL_C5A2L1S2 = "C5A2L1S2";
    public static final String LABEL_C5A2L1S3 = "C5A2L1S3";
    public static final String LABEL_C5A2L1S4 = "C5A2L1S4";
    public static final String LABEL_C5A3L1 = "C5A3L1";
    public static final String LABEL_C6A1L1 = "C6A1L1";
    public static final String LABEL_C6A2L1S1 = "C6A2L1S1";
    public static final String LABEL_C6A2L1S2 = "C6A2L1S2";
    public static final String LABEL_C6A2L1S3 = "C6A2L1S3";
    public static final String LABEL_C6A2L1S4 = "C6A2L1S4";
    public static final String LABEL_C6A2L1S5 = "C6A2L1S5";
    public static final String LABEL_C6A2L1S6 = "C6A2L1S6";
    public static final String LABEL_C6A3L1 = "C6A3L1";
    public static final String LABEL_C8A1L1 = "C8A1L1";
    public static final String LABEL_C8A1L2 = "C8A1L2";
    public static final String LABEL_C8A1L3 = "C8A1L3";
    public static final String LABEL_C8A2L1S1 = "C8A2L1S1";
    public static final String LABEL_C8A2L1S2 = "C8A2L1S2";
    public static final String LABEL_C8A2L1S3 = "C8A2L1S3";
    public static final String LABEL_C8A2L1S4 = "C8A2L1S4";
    public static final String LABEL_C8A2L2S1 = "C8A2L2S1";
    public static final String LABEL_C8A2L2S2 = "C8A2L2S2";
    public static final String LABEL_C8A2L2S3 = "C8A2L2S3";
    public static final String LABEL_C8A2L2S4 = "C8A2L2S4";
    public static final String LABEL_C8A2L2S5 = "C8A2L2S5";
    public static final String LABEL_C8A2L3S1 = "C8A2L3S1";
    public static final String LABEL_C8A2L3S2 = "C8A2L3S2";
    public static final String LABEL_C8A2L3S3 = "C8A2L3S3";
    public static final String LABEL_C8A3L1 = "C8A3L1";
    public static final String LABEL_C9A1L1 = "C9A1L1";
    public static final String LABEL_C9A2L1S1 = "C9A2L1S1";
    public static final String LABEL_C9A2L1S2 = "C9A2L1S2";
    public static final String LABEL_C9A2L1S3 = "C9A2L1S3";
    public static final String LABEL_C9A2L1S4 = "C9A2L1S4";
    public static final String LABEL_C9A3L1 = "C9A3L1";
    private static final String LOG_TAG = "MTAccountStatistic";
    private static final long MIN_TIME_DUR_CALL_STATICS_API = 300000;
    private static final String URL_INIT = "/init.json";
    private static String URL_STATICS = "/statistics/event.json";
    /**
     * Each background task reads this when it runs, not when the report is requested, so changing
     * it between request and execution changes the outgoing event. When true it replaces any scene
     * value already put with "switch".
     */
    public static boolean enterSwitchProcess = false;
    /**
     * Starts at -1, so the first checkNeedCallStaticsApi sees a gap larger than the window and
     * schedules an init. Only the private invokeExtraInit updates it, and only after its session
     * check passes.
     */
    private static long mLastTimeCallStaticsApiTime = -1;

    /**
     * Debug-only echo of the keys that matter for tracing an event. Keys absent from the map print
     * as null; for example, page is missing whenever no page could be resolved.
     */
    private static void printfLog(HashMap<String, String> map) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("category:" + map.get("category") + ",cation:" + map.get("action")
                    + ",label:" + map.get("label") + ",value:" + map.get("value") + ",source_from:"
                    + map.get("source_from") + ",page:" + map.get("page"));
        }
    }

    /**
     * Scene-aware form without value, tab or history. The action argument ends up under the
     * "scene" key, as the eight-argument overload shows.
     */
    public static void accessPageStatics(Activity activity, SceneType sceneType, String category, String action, String label) {
        accessPageStatics(activity, sceneType, category, action, label, null, null, null);
    }

    /**
     * Half-screen shortcut that leaves tab and history empty. Only the source_from key tells it
     * apart from the full-screen form.
     */
    public static void accessHalfPageStatics(Activity activity, String category, String action, String label, String value) {
        accessPageStatics(activity, SceneType.HALF_SCREEN, category, action, label, value, null, null);
    }

    /**
     * Full-screen shortcut with a value. FULL_SCREEN adds no source_from key.
     */
    public static void accessPageStatics(Activity activity, String category, String action, String label, String value) {
        accessPageStatics(activity, SceneType.FULL_SCREEN, category, action, label, value, null, null);
    }


    /**
     * The name argument fills the action slot and value stays null, so no value key is sent.
     */
    public static void accessHalfPageStatics(Activity activity, String category, String name, String label) {
        accessHalfPageStatics(activity, category, name, label, (String) null);
    }

    /**
     * Plainest form: full screen, with no value, tab or history.
     */
    public static void accessPageStatics(Activity activity, String category, String action, String label) {
        accessPageStatics(activity, SceneType.FULL_SCREEN, category, action, label, null, null, null);
    }

    /**
     * Chooses the half-screen source_from tag from the platform-first config. It is read on every
     * event, so a config change applies to later events.
     */
    private static String getHalfScreenSourceFrom() {
        if (AccountSdkConfig.isPlatformFirst()) {
            return "mta_native_pop_ups";
        }
        return "phone_pop_ups";
    }

    /**
     * Maps the activity to a page tag through the stack manager's page number and the int
     * overload. A null activity, or any exception from the lookup, yields an empty string, and
     * callers then send no page key.
     */
    private static String getCurrentPage(Activity activity) {
        if (activity == null) {
            return "";
        }
        try {
            return getCurrentPage(AccountActivityStackManager.getCurrentPage(activity));
        } catch (Exception unused) {
            return "";
        }
    }

    // Re-runs the init call when the last one is older than five minutes.
    public static boolean checkNeedCallStaticsApi() {
        // The comparison is strict. With the last call at 1,000,000 ms, now = 1,300,000 gives a
        // gap of exactly 300,000 and no call, while 1,300,001 triggers one.
        long currentTimeMillis = System.currentTimeMillis();
        AccountSdkLog.d("checkNeedCallStaticsApi " + mLastTimeCallStaticsApiTime + " currentTime - " + currentTimeMillis);
        boolean needCall = currentTimeMillis - mLastTimeCallStaticsApiTime > 300000;
        // The returned flag says an init was scheduled, not that it ran. invokeExtraInit still
        // skips the request when the host client's token is not a valid session, and then leaves
        // the timestamp unchanged so the next check tries again.
        if (needCall) {
            AccountSdkExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // Null params makes invokeExtraInit fall back to the common params for the
                    // host client.
                    AccountStatisApi.invokeExtraInit((HashMap<String, String>) null);
                }
            });
        }
        return needCall;
    }

    /**
     * Host-only form. Passing null host and module ids means the host_client_id and
     * module_client_id keys are never added.
     */
    public static void invokeExtraInit(HashMap<String, String> params) {
        invokeExtraInit(MTAccount.getHostClientId(), null, null, params);
    }

    /**
     * Module form. The token is checked for clientId, and the request carries the host client id
     * alongside clientId as module_client_id.
     */
    public static void invokeExtraInit(String clientId, HashMap<String, String> params) {
        invokeExtraInit(clientId, MTAccount.getHostClientId(), clientId, params);
    }

    /**
     * Gates everything on a valid session for the stored token of clientId. Without one it queues
     * nothing and does not touch the timestamp.
     */
    private static void invokeExtraInit(final String clientId, final String hostClientId, final String moduleClientId, HashMap<String, String> params) {
        if (AccountSdkTokenKeeperUtils.isSessionValid(AccountSdkTokenKeeperUtils.readAccessToken(clientId))) {
            // Stamped before the request is queued, so a request that later fails still keeps
            // checkNeedCallStaticsApi quiet for the next five minutes.
            mLastTimeCallStaticsApiTime = System.currentTimeMillis();
            final HashMap<String, String> commonHttpParams;
            // Non-empty caller params are adjusted by resetHttpParams for clientId and then sent
            // as that same map object, so the caller's map also receives the module keys below.
            // Null or empty params fall back to the common set for clientId.
            if (params != null && !params.isEmpty()) {
                AccountSdkHttpUtils.resetHttpParams(params, clientId);
                commonHttpParams = params;
            } else {
                commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(clientId);
            }
            // Only the module form supplies moduleClientId, so host-only inits send neither id
            // key.
            if (!TextUtils.isEmpty(moduleClientId)) {
                commonHttpParams.put("host_client_id", hostClientId);
                commonHttpParams.put("module_client_id", moduleClientId);
            }
            AccountSdkExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the executor thread. Any exception is logged with the three ids
                        // and swallowed, so nothing reaches the caller.
                        new AccountCommonModel(AppContextHolder.application).appInit(commonHttpParams).execute();
                    } catch (Exception e) {
                        AccountSdkLog.e("invokeExtraInit " + clientId + " " + hostClientId + " " + moduleClientId + " " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Page-access reporter. The action argument is sent as "scene", while "action" itself is fixed
     * to "1". Example: action "x" with enterSwitchProcess false yields scene=x and action=1, but
     * with the flag true scene becomes "switch" because that put comes last. tab goes to "type"
     * and history to "thirdCondition". Empty or null optional strings are left out.
     */
    public static void accessPageStatics(final Activity activity, final SceneType scene, final String category, final String action, final String label, final String value, final String tab, final String history) {
        // Resolved on the calling thread before queuing, so the page matches the screen at request
        // time rather than whatever is on the stack when the task runs.
        final String currentPage = getCurrentPage(activity);
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Each task starts from the common params for the host client and layers event
                // keys on top. A later put replaces an earlier one for the same key.
                HashMap<String, String> commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
                commonHttpParams.put("category", category);
                commonHttpParams.put("action", "1");
                commonHttpParams.put("label", label);
                if (!TextUtils.isEmpty(action)) {
                    commonHttpParams.put("scene", action);
                }
                // Only the two half-screen scene types add source_from. FULL_SCREEN and any other
                // scene send none.
                if (scene == SceneType.HALF_SCREEN) {
                    commonHttpParams.put("source_from", AccountStatisApi.getHalfScreenSourceFrom());
                } else if (scene == SceneType.AD_HALF_SCREEN) {
                    commonHttpParams.put("source_from", SceneType.AD_HALF_SCREEN.getType());
                }
                if (!TextUtils.isEmpty(value)) {
                    commonHttpParams.put("value", value);
                }
                if (!TextUtils.isEmpty(currentPage)) {
                    commonHttpParams.put("page", currentPage);
                }
                if (!TextUtils.isEmpty(tab)) {
                    commonHttpParams.put("type", tab);
                }
                if (!TextUtils.isEmpty(history)) {
                    commonHttpParams.put("thirdCondition", history);
                }
                if (AccountStatisApi.enterSwitchProcess) {
                    commonHttpParams.put("scene", "switch");
                }
                AccountStatisApi.printfLog(commonHttpParams);
                try {
                    // A failure is swallowed with no log or retry, so a lost event is invisible to
                    // callers.
                    new AccountCommonModel(AppContextHolder.application).appStatistics(commonHttpParams).execute();
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * Translates the stack manager's page number into the page tag. 11, 12, 13 and any number
     * outside 0 to 15 give an empty string, which callers omit. Example: 3 yields "quick", and
     * requestStatisticPage then also attaches the mobile operator.
     */
    private static String getCurrentPage(int page) {
        switch (page) {
            case 0:
                return "sso";
            case 1:
                return "history";
            case 2:
                return "platform";
            case 3:
                return "quick";
            case 4:
                return "sms";
            case 5:
                return "password";
            case 6:
                return "phone_register";
            case 7:
                return "email";
            case 8:
                return "email_register";
            case 9:
                return "ad_sms";
            case 10:
                return "ad_quick";
            case 11:
            case 12:
            case 13:
            default:
                return "";
            case 14:
                return "recent";
            case 15:
                return "switch";
        }
    }

    /**
     * Five-argument form that sends no type or thirdCondition key.
     */
    public static void requestStatics(Activity activity, SceneType scene, String category, String action, String label) {
        requestStatics(activity, scene, category, action, label, (String) null, (String) null);
    }

    /**
     * Unlike accessPageStatics, the action argument is sent as "action", and neither value nor
     * scene comes from the arguments. history goes to "type" and behavior to "thirdCondition",
     * each only when non-empty.
     */
    public static void requestStatics(final Activity activity, final SceneType scene, final String category, final String action, final String label, final String history, final String behavior) {
        final String currentPage = getCurrentPage(activity);
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
                commonHttpParams.put("category", category);
                commonHttpParams.put("action", action);
                commonHttpParams.put("label", label);
                // The same half-screen rule as the page-access reporter: only HALF_SCREEN and
                // AD_HALF_SCREEN tag source_from.
                if (scene == SceneType.HALF_SCREEN) {
                    commonHttpParams.put("source_from", AccountStatisApi.getHalfScreenSourceFrom());
                } else if (scene == SceneType.AD_HALF_SCREEN) {
                    commonHttpParams.put("source_from", SceneType.AD_HALF_SCREEN.getType());
                }
                if (!TextUtils.isEmpty(currentPage)) {
                    commonHttpParams.put("page", currentPage);
                }
                if (!TextUtils.isEmpty(history)) {
                    commonHttpParams.put("type", history);
                }
                if (!TextUtils.isEmpty(behavior)) {
                    commonHttpParams.put("thirdCondition", behavior);
                }
                if (AccountStatisApi.enterSwitchProcess) {
                    commonHttpParams.put("scene", "switch");
                }
                AccountStatisApi.printfLog(commonHttpParams);
                try {
                    new AccountCommonModel(AppContextHolder.application).appStatistics(commonHttpParams).execute();
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * Queues reportPlatformClick on the executor, so the request leaves the calling thread.
     * reportPlatformClick itself runs on whatever thread calls it.
     */
    public static void requestStatics(final AccountSdkPlatform staticsPlatformType) {
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                reportPlatformClick(staticsPlatformType);
            }
        });
    }

    /**
     * Click event for a third-party platform button. Category "2" and action "2" are fixed,
     * AccountSdkPlatform.onEventStatistics adds the platform keys, and no page is attached.
     */
    public static void reportPlatformClick(AccountSdkPlatform platform) {
        HashMap<String, String> commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
        commonHttpParams.put("category", "2");
        commonHttpParams.put("action", "2");
        AccountSdkPlatform.onEventStatistics(platform, commonHttpParams);
        // Put after onEventStatistics, so this tag replaces any source_from that call added.
        commonHttpParams.put("source_from", "mta_native_external_click");
        if (AccountStatisApi.enterSwitchProcess) {
            commonHttpParams.put("scene", "switch");
        }
        AccountStatisApi.printfLog(commonHttpParams);
        try {
            new AccountCommonModel(AppContextHolder.application).appStatistics(commonHttpParams).execute();
        } catch (Exception unused) {
        }
    }

    /**
     * 0 maps to init, 1 to network and 2 to logout. Any other type gives an empty string, and the
     * pre_login_from key is then skipped.
     */
    private static String getPreLoginFromString(int type) {
        if (type == 0) {
            return "init";
        }
        if (type == 2) {
            return "logout";
        }
        return type == 1 ? "network" : "";
    }

    /**
     * Reports a pre-login result as category "10" and action "3" with no activity, so no page key
     * is sent. resultCode 0 omits pre_login_failed, and any other code is sent as text, e.g. -1
     * becomes "-1". expressType travels as "resultMsg", while resultMsg travels as "value".
     */
    public static void requestStaticsPreLogin(String label, int type, int resultCode, String resultMsg, int netType, String expressType) {
        final String preLoginFrom = getPreLoginFromString(type);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("MTAccountStatistic requestStaticsPreLogin label = " + label + ", from = " + preLoginFrom + ", code= " + resultCode);
        }
        // The mode, code and message are gathered here and merged into the common params by the
        // extra-params overload.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(preLoginFrom)) {
            params.put("pre_login_from", preLoginFrom);
        }
        if (resultCode != 0) {
            params.put("pre_login_failed", String.valueOf(resultCode));
        }
        if (!TextUtils.isEmpty(expressType)) {
            params.put("resultMsg", expressType);
        }
        // value is always put, even when resultMsg is null, because HashMap accepts null values.
        params.put("value", resultMsg);
        params.put("network", String.valueOf(netType));
        requestStatics(null, SceneType.FULL_SCREEN, "10", "3", label, params);
    }

    /**
     * extraParams are merged after category, action and label, so an extra key with one of those
     * names replaces it. source_from, page and scene are put afterwards and win over extras. Only
     * HALF_SCREEN adds source_from here; AD_HALF_SCREEN adds nothing, unlike the other overloads.
     */
    public static void requestStatics(final Activity activity, final SceneType scene, final String category, final String action, final String label, final Map<String, String> extraParams) {
        final String currentPage = getCurrentPage(activity);
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
                commonHttpParams.put("category", category);
                commonHttpParams.put("action", action);
                commonHttpParams.put("label", label);
                if (extraParams != null) {
                    commonHttpParams.putAll(extraParams);
                }
                if (scene == SceneType.HALF_SCREEN) {
                    commonHttpParams.put("source_from", AccountStatisApi.getHalfScreenSourceFrom());
                }
                if (!TextUtils.isEmpty(currentPage)) {
                    commonHttpParams.put("page", currentPage);
                }
                if (AccountStatisApi.enterSwitchProcess) {
                    commonHttpParams.put("scene", "switch");
                }
                AccountStatisApi.printfLog(commonHttpParams);
                try {
                    new AccountCommonModel(AppContextHolder.application).appStatistics(commonHttpParams).execute();
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * Same as the five-argument form plus a value key, which is added only when value is
     * non-empty.
     */
    public static void requestStatics(final Activity activity, final SceneType scene, final String category, final String action, final String label, final String value) {
        final String currentPage = getCurrentPage(activity);
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
                commonHttpParams.put("category", category);
                commonHttpParams.put("action", action);
                commonHttpParams.put("label", label);
                if (!TextUtils.isEmpty(value)) {
                    commonHttpParams.put("value", value);
                }
                if (scene == SceneType.HALF_SCREEN) {
                    commonHttpParams.put("source_from", AccountStatisApi.getHalfScreenSourceFrom());
                } else if (scene == SceneType.AD_HALF_SCREEN) {
                    commonHttpParams.put("source_from", SceneType.AD_HALF_SCREEN.getType());
                }
                if (!TextUtils.isEmpty(currentPage)) {
                    commonHttpParams.put("page", currentPage);
                }
                if (AccountStatisApi.enterSwitchProcess) {
                    commonHttpParams.put("scene", "switch");
                }
                AccountStatisApi.printfLog(commonHttpParams);
                try {
                    new AccountCommonModel(AppContextHolder.application).appStatistics(commonHttpParams).execute();
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * Reports a page view by page number instead of by activity, with category fixed to "0" and
     * action to "1". The number is mapped to a tag on the calling thread.
     */
    public static void requestStatisticPage(final String label, final int page, final SceneType sceneType) {
        final String currerntPage = getCurrentPage(page);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("MTAccountStatistic requestStatisticPage label = " + label + ", page = " + currerntPage + ", sceneType = " + sceneType);
        }
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId());
                commonHttpParams.put("label", label);
                commonHttpParams.put("category", "0");
                commonHttpParams.put("action", "1");
                if (sceneType == SceneType.HALF_SCREEN) {
                    commonHttpParams.put("source_from", AccountStatisApi.getHalfScreenSourceFrom());
                } else if (sceneType == SceneType.AD_HALF_SCREEN) {
                    commonHttpParams.put("source_from", SceneType.AD_HALF_SCREEN.getType());
                }
                if (!TextUtils.isEmpty(currerntPage)) {
                    commonHttpParams.put("page", currerntPage);
                }
                // Page 3 maps to "quick". Its event carries the operator name as value when the
                // operator lookup returns one, and no value otherwise.
                if (page == 3) {
                    MobileOperator mobileOperator = MobileOperatorUtil.getMobileOperator(AppContextHolder.context, false);
                    if (mobileOperator != null) {
                        commonHttpParams.put("value", MobileOperator.getStaticsOperatorName(mobileOperator));
                    }
                }
                if (AccountStatisApi.enterSwitchProcess) {
                    commonHttpParams.put("scene", "switch");
                }
                AccountStatisApi.printfLog(commonHttpParams);
                try {
                    new AccountCommonModel(AppContextHolder.application).appStatistics(commonHttpParams).execute();
                } catch (Exception unused) {
                }
            }
        });
    }
}

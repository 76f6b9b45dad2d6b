/*
 * Reports one analytics event with the custom stack-dump setup result, turning each value into a
 * string for MtTrackUtil.
 */
package com.renvozo.library.appcia.kit.utils;

import com.renvozo.library.appcia.base.utils.MtTrackUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class StaticsUtil {

    private static final String EVENT_ENABLE_CUSTOM_STACK = "appcia_custom_dump_stack_init";

    public static void trackCustomDumpStackInit(boolean initState, int offsetJvm, JSONObject threadList, int initCode,
                                                int androidApiLevel) {
        HashMap<String, String> map = new HashMap<>(8);
        map.put("initState", String.valueOf(initState));
        map.put("offsetJvm", String.valueOf(offsetJvm));
        // A null threadList is sent as an empty string rather than calling toString on null.
        map.put("threadList", threadList == null ? "" : threadList.toString());
        map.put("initCode", String.valueOf(initCode));
        map.put("apiLevel", String.valueOf(androidApiLevel));
        MtTrackUtil.INSTANCE.trackEvent(EVENT_ENABLE_CUSTOM_STACK, map);
    }

}

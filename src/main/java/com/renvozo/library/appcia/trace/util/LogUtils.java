/*
 * Writes to the Android log at error level under TAG. Text longer than 3072 characters is split
 * into 3072-character pieces plus the remainder, and null or empty input logs nothing.
 */
package com.renvozo.library.appcia.trace.util;

import android.util.Log;

public class LogUtils {

    public static String TAG = "APP_CIA_TRACE";

    public static void d(String content) {
        if (content == null || content.length() == 0) {
            return;
        }
        if (content.length() <= 3 * 1024) {
            Log.e(TAG, content);
            return;
        }
        while (content.length() > 3 * 1024) {
            String subStr = content.substring(0, 3 * 1024);
            content = content.substring(3 * 1024);
            Log.e(TAG, subStr);
        }
        Log.e(TAG, content);
    }

}

/*
 * Lazily created singleton over a single private SharedPreferences file named "app_cia".
 * getInstance must run first, because it is the only way to obtain an instance and it loads the
 * preferences. get and put choose the typed accessor from the runtime class of the value passed
 * in. The Context is used only on the first call; later calls reuse the stored preferences and
 * ignore their Context.
 */
package com.renvozo.library.appcia.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static SharedPreferences sPreferences;
    private static SharedPreferencesUtils sInstance;
    private static final String sSPname = "app_cia";

    public static final String SP_KEY_SDK_SCAN_APPOINT_DISK_LAST_TIME = "ssadlt";
    public static final String SP_KEY_SDK_SCAN_DISK_LAST_TIME = "ssdlt";
    public static final String SP_KEY_APP_SCAN_DISK_LAST_TIME = "asdlt";

    private SharedPreferencesUtils() {

    }

    public static SharedPreferencesUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtils();
        }
        if (sPreferences == null) {
            sPreferences = context.getSharedPreferences(sSPname, Context.MODE_PRIVATE);
        }
        return sInstance;
    }

    /**
     * 获取保存的数据
     */
    public Object get(String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) {
            return sPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sPreferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof String) {
            return sPreferences.getString(key, (String) defaultObject);
        }
        return null;
    }

    /**
     * 保存数据
     */
    public void put(String key, Object object) {
        // A value of an unsupported type, or null, changes nothing, but the editor is still
        // applied.
        SharedPreferences.Editor editor = sPreferences.edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        }
        // apply() updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 异步删除
     */
    public void remove(String key) {
        if (key == null) {
            return;
        }
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 同步删除
     */
    public void removeSync(String key) {
        if (key == null) {
            return;
        }
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.remove(key);
        // commit() blocks until the write finishes; its success flag is not returned.
        editor.commit();
    }
}

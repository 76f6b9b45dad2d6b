/*
 * Static wrappers over Gson for converting between JSON strings and objects. toClass and toString
 * catch failures, logging them and returning null or "" instead. toHashMap and toList let Gson
 * exceptions reach the caller. Each call builds its own Gson instance, so nothing is shared
 * between calls.
 */
package com.renvozo.library.appcia.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.appcia.base.log.AppCIALog;

import java.util.HashMap;
import java.util.List;

public class GsonHelper {

    private static final String TAG = "GsonHelper";

    /**
     * Exceptions are logged and turned into null; any other Throwable is swallowed silently and
     * also yields null.
     */
    public static <T> T toClass(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            AppCIALog.d1(TAG, e.toString());
        } catch (Throwable p) {
            // 忽略其他错误
        }
        return null;
    }

    /**
     * No try block wraps this call, so a JSON syntax error from Gson propagates to the caller.
     */
    public static <K, V> HashMap<K, V> toHashMap(String json) {
        return new Gson().fromJson(json, new TypeToken<HashMap<K, V>>() {
        }.getType());
    }

    public static <T> List<T> toList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<T>>() {
        }.getType());
    }

    public static String toString(Object bean) {
        try {
            // A String is returned as is, not quoted as a JSON string. Everything else is
            // serialized with HTML escaping off, so characters such as < and = appear literally;
            // on failure the result is "".
            if (bean instanceof String) {
                return (String) bean;
            }
            return new GsonBuilder().disableHtmlEscaping().create().toJson(bean);
        } catch (Exception e) {
            AppCIALog.d1(TAG, e.toString());
            return "";
        }
    }

}

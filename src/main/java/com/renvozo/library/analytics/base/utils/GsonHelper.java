/*
 * Wraps one shared Gson instance for JSON parsing and serialization. toClass, toList and toString
 * catch every Throwable and return null, a possibly partial list, or an empty string. toHashMap
 * lets parse errors reach the caller.
 */
package com.renvozo.library.analytics.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.analytics.base.logging.BaseLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GsonHelper {

    private static final Gson gson = new Gson();

    public static <T> T toClass(String result, Class<T> clz) {
        try {
            return gson.fromJson(result, clz);
        } catch (Throwable error) {
            BaseLog.w("GsonHelper", "", error);
            return null;
        }
    }

    public static <K, V> HashMap<K, V> toHashMap(String result) {
        // K and V are type variables, so Gson sees unresolved types and builds values with its
        // defaults for Object, such as Double for numbers.
        Type t = new TypeToken<HashMap<K, V>>() {
        }.getType();
        return gson.fromJson(result, t);
    }

    public static <T> List<T> toList(String result, Class<T> tClass) {
        List<T> list = new LinkedList<>();
        try {
            JsonParser parser = new JsonParser();
            // A non-array or unparsable input is caught below and gives an empty list.
            JsonArray array = parser.parse(result).getAsJsonArray();
            if (array != null && array.size() > 0) {
                for (JsonElement element : array) {
                    // Elements are converted in order; if one fails, the items already added are
                    // kept and returned.
                    T model = gson.fromJson(element, tClass);
                    list.add(model);
                }
            }
        } catch (Throwable error) {
            BaseLog.e("GsonHelper", "", error);
        }
        return list;
    }

    public static String toString(Object o) {
        try {
            // Gson writes a null object as the text "null"; only a thrown error yields "".
            return gson.toJson(o);
        } catch (Throwable error) {
            BaseLog.w("GsonHelper", "", error);
            return "";
        }
    }

}

/*
 * Gson helpers. getGson returns the shared instance from GsonHolder, and fromJsonSafely uses it to
 * parse text into a class, returning null instead of throwing.
 */
package com.renvozo.library.talnenix.core.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.webview.utils.GsonHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link Gson}工具类。
 */
public final class GsonUtils {

    /**
     * 获得单例Gson对象
     */
    public static Gson getGson() {
        return GsonHolder.getGson();
    }

    /**
     * 安全地，仅当源数据不为null时才进行Json到Bean的转换
     * @param beanClass 默认Bean的class类型，注意必须是Class类型，不能是Type类型，否则转换不了，
     *                  如果Type类型确有需要，可以写对应的转换方法
     * @param json      Json数据
     * @return 返回Bean，转换失败返回null
     */
    public static <T> T fromJsonSafely(Class<T> beanClass, String json) {
        T t = null;
        try {
            // Null or empty input skips parsing, so the method returns null.
            if (!TextUtils.isEmpty(json)) {
                t = getGson().fromJson(json, beanClass);
            }
        } catch (JsonSyntaxException e) {
            // json包含一个JSONArray时， 转为JSONObject再转json文本。
            JSONObject obj = new JSONObject();
            try {
                // For example, the text [1,2] becomes {"data":[1,2]}, which maps only through a
                // bean member bound to the name data. If the text is not an array either, t stays
                // null.
                obj.put("data", new JSONArray(json));
                t = getGson().fromJson(obj.toString(), beanClass);
            } catch (Exception warn) {

            }
        } catch (Exception warn) {

        }
        // The result is null whenever every attempt fails.
        return t;

    }
}

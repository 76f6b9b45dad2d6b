/*
 * String helpers for empty-tolerant equality, joining arrays, and converting between a map and a
 * URL-encoded query string of key=value pairs joined by &.
 */
package com.renvozo.library.analytics.base.utils;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class StringUtil {

    public static final String DEFAULT_STRING_CHARSET = "UTF-8";

    /**
     * null and "" count as equal here, e.g. equal(null, "") is true, unlike TextUtils.equals.
     */
    public static boolean equal(String a, String b) {
        return (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) || TextUtils.equals(a, b);
    }

    /**
     * 拼接字符串
     *
     * @param strings   待拼接的字符串数组
     * @param separator 分隔符
     * @return 拼接好的字符串
     */
    public static String join(String[] strings, String separator) {
        if (strings == null) {
            return "";
        }

        // Capacity allows (separator length + 1) per element, at least 16; e.g. 3 strings with ",
        // " reserve max(16, 9) = 16.
        StringBuilder sb = new StringBuilder(Math.max(16, (separator.length() + 1) * strings.length));
        // A one-character separator is appended as a char; '\0' marks the multi-character or empty
        // case, which appends the whole string.
        char realSeparator = separator.length() == 1 ? separator.charAt(0) : '\0';

        for (int i = 0; i < strings.length; i++) {
            if (i != 0) {
                if (realSeparator != '\0') {
                    sb.append(realSeparator);
                } else {
                    sb.append(separator);
                }
            }
            // A null element is appended as the text "null".
            sb.append(strings[i]);
        }

        return sb.toString();
    }

    public static String join(String[] strings, char separator) {
        if (strings == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder(Math.max(16, strings.length));

        for (int i = 0; i < strings.length; i++) {
            if (i != 0) {
                sb.append(separator);
            }
            sb.append(strings[i]);
        }

        return sb.toString();
    }

    /**
     * Skips entries whose key or value is null or empty and URL-encodes the rest, e.g. {"a b":"1",
     * "c":""} gives "a+b=1"; pair order follows the map's key iteration.
     */
    public static String mapToString(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();

        for (String key : map.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            String value = map.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }

            try {
                stringBuilder.append(URLEncoder.encode(key, DEFAULT_STRING_CHARSET));
                stringBuilder.append("=");
                stringBuilder.append(URLEncoder.encode(value, DEFAULT_STRING_CHARSET));
            } catch (UnsupportedEncodingException e) {
                BaseLog.e("StringUtil", "This method requires UTF-8 encoding support");
            }
        }
        return stringBuilder.toString();
    }

    public static Map<String, String> stringToMap(String input) {
        Map<String, String> map = new HashMap<>(8);
        // Each pair is split on "=" and only the first two parts are kept, so "k=v=w" maps k to v.
        // Pieces like "b" or "a=" (split drops the trailing empty part) are skipped, and a
        // repeated key keeps its last value.
        String[] nameValuePairs = input.split("&");
        for (String nameValuePair : nameValuePairs) {
            String[] nameValue = nameValuePair.split("=");
            if (nameValue.length < 2) {
                continue;
            }

            try {
                map.put(URLDecoder.decode(nameValue[0], DEFAULT_STRING_CHARSET), URLDecoder.decode(nameValue[1], DEFAULT_STRING_CHARSET));
            } catch (UnsupportedEncodingException e) {
                BaseLog.e("StringUtil", "This method requires UTF-8 encoding support");
            }
        }
        return map;
    }
}

/*
 * Wraps an org.json JSONObject in a chainable facade. Its getters fall back to caller defaults,
 * and its puts log a JSONException instead of throwing it. with(String) parses text and uses an
 * empty object for unparsable input, while with(JSONObject) wraps an existing object directly.
 * Each wrapper method locks on the wrapped JSONObject itself for its read or write, so calls
 * through wrappers around the same object serialize with each other. Failed puts go through
 * reportPutFailure, which logs the key and value.
 */
package com.renvozo.library.analytics.base.utils;

import com.renvozo.library.analytics.base.logging.BaseLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全的读写json的工具
 *
 * 异常忽略，类似Gson
 */
public final class JsonUtil {
    /**
     * put 的 String 值为 null 时的替代值
     */
    public static final String JSON_NULL_STRING_DEFAULT_VALUE = "";

    /**
     * Public entry for put failures; it only logs, and the JSON stays as it was before the failed
     * put.
     */
    public static void reportPutFailure(String key, Object data) {
        logPutFailure(key, data);
    }

    private static void logPutFailure(String key, Object data) {
        BaseLog.e("JsonUtil", "Failed put json: %s = %s ", key, data);
    }

    /**
     * Easy call
     *
     * @param text JSON text
     *
     */
    public static JsonIgnoreErrorWrapper with(String text) {
        JSONObject jsonObject;
        try {
            // Malformed text is swallowed and an empty object is used, so a wrapper is always
            // returned; e.g. with("not json").getInt("a", 7) returns 7.
            jsonObject = new JSONObject(text);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
        return with(jsonObject);
    }

    /**
     * Easy call
     */
    public static JsonIgnoreErrorWrapper with(JSONObject jsonObject) {
        // The object is wrapped by reference, so changes made through the wrapper are visible to
        // every other holder of that same JSONObject, and theirs to the wrapper.
        return new JsonIgnoreErrorWrapperImpl(jsonObject);
    }

    /**
     * 更加好用的链式API
     *     <p>
     * 忽略了代码问题导致的抛出异常问题, 譬如JSONObject.put传入key-value类型不符合导致的异常
     * 以及JSONObject(java.lang.String source)传入字符串格式不正确
     *     <p>
     *         内部隐式解决了线程安全问题
     * <p>
     */
    public interface JsonIgnoreErrorWrapper {

        /**
         * @return 返回JSONObject类型
         */
        JSONObject get();

        /**
         * @return 获取指定key的boolean值, 获取不到退化到默认值
         */
        boolean getBoolean(String key, boolean defaultValue);

        /**
         * @return 获取指定key的double值, 获取不到退化到默认值
         */
        double getDouble(String key, double defaultValue);

        /**
         * @return 获取指定key的int值, 获取不到退化到默认值
         */
        int getInt(String key, int defaultValue);

        /**
         * @return 获取指定key的long值, 获取不到退化到默认值
         */
        long getLong(String key, long defaultValue);



        /**
         * @return 获取指定key的String值, 获取不到退化到默认值
         */
        String getString(String key, String defaultValue);

        /**
         * 放入指定key和value
         */
        JsonIgnoreErrorWrapper put(String key, boolean value);

        /**
         * 放入指定key和value
         */
        JsonIgnoreErrorWrapper put(String key, double value);

        /**
         * 放入指定key和value
         */
        JsonIgnoreErrorWrapper put(String key, int value);

        /**
         * 放入指定key和value
         */
        JsonIgnoreErrorWrapper put(String key, long value);

        /**
         * 放入指定key和value
         */
        JsonIgnoreErrorWrapper put(String key, String value);

        /**
         * 放入指定key和value
         */
        JsonIgnoreErrorWrapper put(String key, JSONObject value);

        /**
         * @return JSON文本形式
         */
        @Override
        String toString();
    }

    /**
     * Every accessor synchronizes on the wrapped JSONObject rather than on the wrapper, so two
     * wrappers built on the same object exclude each other.
     */
    public static class JsonIgnoreErrorWrapperImpl implements JsonIgnoreErrorWrapper {
        /**
         * Also serves as the lock for every method; being final, the lock object never changes.
         */
        private final JSONObject json;

        public JsonIgnoreErrorWrapperImpl(JSONObject json) {
            this.json = json;
        }

        @Override
        public JSONObject get() {
            JSONObject json;
            synchronized (this.json) {
                // Returns the same live instance, so edits made on it after this call happen
                // outside the lock.
                json = this.json;
            }
            return json;
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            synchronized (json) {
                // The opt methods do not throw: a missing or unusable value returns defaultValue;
                // e.g. on {"a":1}, getBoolean("b", true) gives true.
                return json.optBoolean(key, defaultValue);
            }
        }

        @Override
        public double getDouble(String key, double defaultValue) {
            synchronized (json) {
                return json.optDouble(key, defaultValue);
            }
        }

        @Override
        public int getInt(String key, int defaultValue) {
            synchronized (json) {
                return json.optInt(key, defaultValue);
            }
        }

        @Override
        public long getLong(String key, long defaultValue) {
            synchronized (json) {
                return json.optLong(key, defaultValue);
            }
        }

        @Override
        public String getString(String key, String defaultValue) {
            synchronized (json) {
                return json.optString(key, defaultValue);
            }
        }

        @Override
        public JsonIgnoreErrorWrapper put(String key, boolean value) {
            try {
                synchronized (json) {
                    // A JSONException, e.g. from a null key, is caught and logged. The wrapper is
                    // returned either way, so chained puts keep going.
                    json.put(key, value);
                }
            } catch (JSONException e) {
                JsonUtil.reportPutFailure(key, value);
            }
            return this;
        }

        @Override
        public String toString() {
            synchronized (json) {
                // Serializing under the lock keeps it from interleaving with puts made through
                // wrappers on the same object.
                return json.toString();
            }
        }

        @Override
        public JsonIgnoreErrorWrapper put(String key, double value) {
            try {
                synchronized (json) {
                    // org.json rejects NaN and infinite doubles with a JSONException, which is
                    // logged here and leaves the key as it was.
                    json.put(key, value);
                }
            } catch (JSONException e) {
                JsonUtil.reportPutFailure(key, value);
            }
            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String key, int value) {
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                JsonUtil.reportPutFailure(key, value);
            }
            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String key, long value) {
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                JsonUtil.reportPutFailure(key, value);
            }
            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String key, String value) {
            if (value == null) {
                // Substituting JSON_NULL_STRING_DEFAULT_VALUE means a null string still leaves the
                // key present with that replacement instead of a null value.
                value = JSON_NULL_STRING_DEFAULT_VALUE;
            }
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                JsonUtil.reportPutFailure(key, value);
            }
            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String key, JSONObject value) {
            try {
                synchronized (json) {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                JsonUtil.reportPutFailure(key, value);
            }
            return this;
        }
    }
}

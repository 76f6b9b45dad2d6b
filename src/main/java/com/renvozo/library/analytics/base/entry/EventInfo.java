/*
 * Holds one analytics event as an immutable value: the constructor is private, so every instance
 * comes from Builder.build(). The builder collects the id, type, source, timestamps and device
 * info through chained setters. It gathers parameters either as a ready string via setParams or as
 * key/value pairs through the addParams overloads, which all funnel into addParams(String, String)
 * and one shared JSON wrapper. build() turns that wrapper into the params string only when no
 * non-empty string was set.
 */
package com.renvozo.library.analytics.base.entry;

import android.content.ContentValues;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.base.utils.JsonUtil;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 事件实体类
 *
 */
public class EventInfo {

    private final String eventId;
    private final int eventType;
    private final int eventSource;
    private final long time;
    private final long duration;
    private final long usingTime;
    private final long usingDuration;
    /**
     * Serialized parameter string; null when neither setParams nor any accepted addParams pair
     * supplied a value.
     */
    private final String params;
    private final String deviceInfo;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public long getDuration() {
        return duration;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventSource() {
        return eventSource;
    }

    public int getEventType() {
        return eventType;
    }

    public String getParams() {
        return params;
    }

    public long getTime() {
        return time;
    }

    public long getUsingDuration() {
        return usingDuration;
    }

    public long getUsingTime() {
        return usingTime;
    }

    @Override
    public String toString() {
        return "EventInfo [eventId=" + eventId + ", eventType=" + eventType + ", eventSource=" + eventSource + ", time=" + time
                + ", duration=" + duration + ", usingTime=" + usingTime + ", usingDuration=" + usingDuration + ", params=" + params
                + ", deviceInfo=" + deviceInfo + "]";
    }

    private EventInfo(String eventId, int eventType, int eventSource, long time, long duration, long usingTime, long usingDuration, String params, String deviceInfo) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.eventSource = eventSource;
        this.time = time;
        this.duration = duration;
        this.usingTime = usingTime;
        this.usingDuration = usingDuration;
        this.params = params;
        this.deviceInfo = deviceInfo;
    }

    /**
     * 构建 {@link EventInfo} 对象。
     */
    public static final class Builder {
        private String eventId;
        private int eventType;
        private int eventSource;
        private long time;
        private long duration;
        private long usingTime;
        private long usingDuration;
        private String params;
        private String deviceInfo;

        /**
         * Created lazily on the first accepted key/value pair, so it stays null when every
         * addParams call was empty or filtered out, and build() then leaves params untouched.
         */
        private JsonUtil.JsonIgnoreErrorWrapper paramsWrapper;

        /**
         * 添加参数。仅当未通过 {@link #setParams(String)} 设置参数时，使用此方法添加的参数来构建 params 字符串。
         *
         * @param key   参数名
         * @param value 参数值
         */
        public Builder addParams(String key, String value) {
            if (paramsWrapper == null) {
                paramsWrapper = JsonUtil.with(new JSONObject());
            }
            // Every addParams overload ends here, so filtering happens in the calling overloads;
            // this one passes the key and value to the wrapper unchecked.
            paramsWrapper.put(key, value);
            return this;
        }

        /**
         * 构建 {@link EventInfo} 对象。
         */
        public EventInfo build() {
            // TextUtils.isEmpty treats null and "" alike, so after setParams("") the added pairs
            // still win. build() also stores the serialized text back into params, so once one
            // build has run, a later addParams call no longer changes what a further build()
            // produces.
            if (TextUtils.isEmpty(params) && paramsWrapper != null) {
                params = paramsWrapper.get().toString();
            }
            return new EventInfo(eventId, eventType, eventSource, time, duration, usingTime, usingDuration, params, deviceInfo);
        }

        /**
         * 设置事件携带的设备信息字符串。
         */
        public Builder setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        /**
         * 设置事件持续时长。
         */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * 设置事件 ID。
         */
        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        /**
         * 设置事件来源。
         */
        public Builder setEventSource(int eventSource) {
            this.eventSource = eventSource;
            return this;
        }

        /**
         * 设置事件类型。
         */
        public Builder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * 设置参数字符串。
         *
         * @param args 参数字符串
         * @see EventParam
         */
        public Builder setParams(String args) {
            // A non-empty string set here takes precedence in build() over any pairs collected by
            // addParams, whether it is set before or after them.
            this.params = args;
            return this;
        }

        /**
         * 设置事件对应的发生时间。
         */
        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        /**
         * 设置使用持续时间。
         */
        public Builder setUsingDuration(long usingDuration) {
            this.usingDuration = usingDuration;
            return this;
        }

        /**
         * 设置使用时间。
         */
        public Builder setUsingTime(long usingTime) {
            this.usingTime = usingTime;
            return this;
        }

        /**
         * 设置参数为数组类型
         *
         * @param params 键值对参数, 数组类型.
         */
        public Builder addParams(EventParam.Param[] params) {
            // Null or empty arrays return the builder unchanged without creating the JSON wrapper.
            if (params == null || params.length == 0) {
                return this;
            }
            for (EventParam.Param param : params) {
                // A Param missing its key or value is dropped silently; for example, entries
                // {a=1}, {b=""} and null add only a.
                if (param == null || TextUtils.isEmpty(param.mKey) || TextUtils.isEmpty(param.mValue)) { // ignore empty param
                    continue;
                }
                addParams(param.mKey, param.mValue);
            }
            return this;
        }

        /**
         * 设置参数为 ContentValues 类型
         *
         * @param params 键值对参数, 仅支持 ContentValues 数据类型.
         */
        public Builder addParams(ContentValues params) {
            // Empty ContentValues are ignored the same way, leaving the wrapper uncreated.
            if (params == null || params.size() == 0) {
                return this;
            }

            Set<Map.Entry<String, Object>> entrySet = params.valueSet();
            Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                final String key = entry.getKey();
                // Non-string values are flattened with toString(), so an Integer 5 is added as
                // "5"; null values stay null here and are skipped by the emptiness check below.
                final String value = entry.getValue() == null ? null : entry.getValue().toString();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) { // ignore empty param
                    continue;
                }
                addParams(key, value);
            }

            return this;
        }
    }
}

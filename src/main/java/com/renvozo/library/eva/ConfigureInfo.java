/*
 * AppConfig that answers from its own map first and, when an entry is missing, delegates to a
 * second AppConfig such as the channel config. Eva.appConfig fills the own map with
 * ResourcesParser. Scalar getters return the fallback's answer, which already applies the default,
 * and getItems merges both sources, with own entries overriding.
 */
package com.renvozo.library.eva;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 此对象代表整个应用的配置信息
 */

class ConfigureInfo extends AbsAppConfig {

    private final Map<String, Object> mMap;
    private final String mChannel;
    /**
     * May be null, in which case every getter uses only the own map and the caller's default.
     */
    private final AppConfig mAppConfig;

    /**
     * 此构造函数首先使用自身信息，如果自身信息取不到再从 appConfig 当中取值
     *
     * @param map       应用配置数据
     * @param appConfig 渠道配置数据
     */
    public ConfigureInfo(Map<String, Object> map, AppConfig appConfig) {
        mMap = map;
        // The channel comes from the own map's raw channel key; getChannel defers to the fallback
        // only when this is null.
        mChannel = (String) mMap.get(Eva.CHANNEL_NAME_KEY);
        mAppConfig = appConfig;
    }

    @SuppressWarnings("unchecked")
    private <T> T getValue(String type, String key, T defaultValue) {
        Object object = mMap.get(ResourcesParser.buildTypedName(type, key));
        if (object != null) {
            return (T) object;
        }
        return defaultValue;
    }

    /**
     * Items are keyed by type joined directly to key, so "color" and "primary" give
     * "colorprimary"; a later item with the same key replaces the earlier value but keeps its
     * position in the LinkedHashMap.
     */
    private void mergeItems(Map<String, Item> map, Collection<Item> items) {
        for (Item item : items) {
            map.put(item.getType() + item.getKey(), item);
        }
    }

    @Override
    public boolean getBoolean(String name, boolean defaultValue) {
        Boolean value = getValue("bool", name, null);
        if (value == null && mAppConfig != null) {
            // The fallback returns defaultValue itself when it lacks the entry, so value is
            // non-null from here on.
            value = mAppConfig.getBoolean(name, defaultValue);
        }
        return value != null ? value : defaultValue;
    }

    @Override
    public String getChannel() {
        return mChannel != null ? mChannel : mAppConfig != null ? mAppConfig.getChannel() : null;
    }

    @Override
    public int getColor(String name, int defaultValue) {
        Integer value = getValue("color", name, null);
        if (value == null && mAppConfig != null) {
            value = mAppConfig.getColor(name, defaultValue);
        }
        return value != null ? value : defaultValue;
    }

    @Override
    public float getDimension(String name, float defaultValue, DisplayMetrics metrics) {
        Integer value = getValue("dimen", name, null);
        // A missing own value with a fallback present delegates; an own value is decoded with
        // metrics; otherwise the default is returned.
        return value == null && mAppConfig != null ? mAppConfig.getDimension(name, defaultValue, metrics) :
                value != null ? TypedValue.complexToDimension(value, metrics) : defaultValue;
    }

    @Override
    public int getDimensionPixelOffset(String name, int defaultValue, DisplayMetrics metrics) {
        Integer value = getValue("dimen", name, null);
        if (value == null && mAppConfig != null) {
            // Returns the fallback's already-converted pixel offset directly rather than decoding
            // it here.
            return mAppConfig.getDimensionPixelOffset(name, defaultValue, metrics);
        }
        return value != null ? TypedValue.complexToDimensionPixelOffset(value, metrics) : defaultValue;
    }

    @Override
    public int getDimensionPixelSize(String name, int defaultValue, DisplayMetrics metrics) {
        Integer value = getValue("dimen", name, null);
        if (value == null && mAppConfig != null) {
            return mAppConfig.getDimensionPixelSize(name, defaultValue, metrics);
        }
        return value != null ? TypedValue.complexToDimensionPixelSize(value, metrics) : defaultValue;
    }

    @Override
    public float getFraction(String name, int base, int pbase, float defaultValue) {
        Integer value = getValue("fraction", name, null);
        if (value == null && mAppConfig != null) {
            return mAppConfig.getFraction(name, base, pbase, defaultValue);
        }
        return value != null ? TypedValue.complexToFraction(value, base, pbase) : defaultValue;
    }

    @Override
    public int getInt(String name, int defaultValue) {
        Integer value = getValue("integer", name, null);
        if (value == null && mAppConfig != null) {
            value = mAppConfig.getInt(name, defaultValue);
        }
        return value != null ? value : defaultValue;
    }

    @Override
    public int[] getIntArray(String name) {
        int[] value = getValue("integer-array", name, null);
        if (value == null && mAppConfig != null) {
            // Only a missing own array delegates; an own array is returned as stored, without the
            // copy ChannelAppConfig makes.
            return mAppConfig.getIntArray(name);
        }
        return value;
    }

    @Override
    public Collection<Item> getItems() {
        Map<String, Item> map = new LinkedHashMap<String, Item>();
        // Fallback items go in first so that own items with the same type and key, merged next,
        // replace them while keeping the fallback's order.
        if (mAppConfig != null) {
            Collection<Item> items = mAppConfig.getItems();
            mergeItems(map, items);
        }
        // false marks own items as not coming from channel data.
        mergeItems(map, super.getItems(mMap, false));
        // Returns the map's live values view, in insertion order.
        return map.values();
    }

    @Override
    public String getString(String name) {
        String value = getValue("string", name, null);
        if (value == null && mAppConfig != null) {
            // Null when neither source has the string, since this getter takes no default.
            value = mAppConfig.getString(name);
        }
        return value;
    }

    @Override
    public String[] getStringArray(String name) {
        String[] value = getValue("array", name, null);
        if (value == null && mAppConfig != null) {
            return mAppConfig.getStringArray(name);
        }
        return value;
    }
}

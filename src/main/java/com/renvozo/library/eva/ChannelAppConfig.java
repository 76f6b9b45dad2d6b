/*
 * Read-only AppConfig over the map ChannelParser produces: each getter builds a typed name from a
 * resource type and the requested name, looks it up, then returns the value, converts it, or falls
 * back to the caller's default. Dimension and fraction values are stored as packed integers and
 * decoded by TypedValue at read time, and array getters return copies.
 */
package com.renvozo.library.eva;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * 代表渠道信息
 */

class ChannelAppConfig extends AbsAppConfig {

    private final Map<String, Object> mMap;
    private final String mChannel;

    public ChannelAppConfig(Map<String, Object> map) {
        mMap = map;
        // The channel is read once from the raw channel key, which ChannelParser stores as a
        // String; it is null if no source supplied one.
        mChannel = (String) mMap.get(Eva.CHANNEL_NAME_KEY);
    }

    @SuppressWarnings("unchecked")
    private <T> T getValue(String type, String key, T defaultValue) {
        Object object = mMap.get(ResourcesParser.buildTypedName(type, key));
        if (object != null) {
            return (T) object;
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(String name, boolean defaultValue) {
        return getValue("bool", name, defaultValue);
    }

    @Override
    public String getChannel() {
        return mChannel;
    }

    @Override
    public int getColor(String name, int defaultValue) {
        // A null default lets absence be detected before unboxing into the int return.
        Integer value = getValue("color", name, null);
        return value != null ? value : defaultValue;
    }

    @Override
    public float getDimension(String name, float defaultValue, DisplayMetrics metrics) {
        Integer value = getValue("dimen", name, null);
        // The stored integer is a packed complex dimension; complexToDimension applies its unit
        // with the given metrics, so one entry can give different results on different displays.
        return value != null ? TypedValue.complexToDimension(value, metrics) : defaultValue;
    }

    @Override
    public int getDimensionPixelOffset(String name, int defaultValue, DisplayMetrics metrics) {
        Integer value = getValue("dimen", name, null);
        return value != null ? TypedValue.complexToDimensionPixelOffset(value, metrics) : defaultValue;
    }

    @Override
    public int getDimensionPixelSize(String name, int defaultValue, DisplayMetrics metrics) {
        Integer value = getValue("dimen", name, null);
        return value != null ? TypedValue.complexToDimensionPixelSize(value, metrics) : defaultValue;
    }

    @Override
    public float getFraction(String name, int base, int pbase, float defaultValue) {
        Integer value = getValue("fraction", name, null);
        return value != null ? TypedValue.complexToFraction(value, base, pbase) : defaultValue;
    }

    @Override
    public int getInt(String name, int defaultValue) {
        return getValue("integer", name, defaultValue);
    }

    @Override
    public int[] getIntArray(String name) {
        int[] value = getValue("integer-array", name, null);
        // A copy is returned so callers cannot change the array held in the shared map; absence
        // yields null.
        return value != null ? Arrays.copyOf(value, value.length) : null;
    }

    @Override
    public Collection<Item> getItems() {
        // true marks each produced Item as coming from channel data.
        return super.getItems(mMap, true);
    }

    @Override
    public String getString(String name) {
        return getValue("string", name, null);
    }

    @Override
    public String[] getStringArray(String name) {
        String[] value = getValue("array", name, null);
        return value != null ? Arrays.copyOf(value, value.length) : null;
    }
}

package com.renvozo.library.eva;

import android.util.DisplayMetrics;

import java.util.Collection;

/**
 * Typed values of an app's configuration (channel data or a values file), looked up by name.
 */
public interface AppConfig {

    boolean getBoolean(String name, boolean defaultValue);

    String getChannel();

    int getColor(String name, int defaultValue);

    float getDimension(String name, float defaultValue, DisplayMetrics metrics);

    int getDimensionPixelOffset(String name, int defaultValue, DisplayMetrics metrics);

    int getDimensionPixelSize(String name, int defaultValue, DisplayMetrics metrics);

    float getFraction(String name, int base, int pbase, float defaultValue);

    int getInt(String name, int defaultValue);

    int[] getIntArray(String name);

    Collection<Item> getItems();

    String getString(String name);

    String[] getStringArray(String name);
}

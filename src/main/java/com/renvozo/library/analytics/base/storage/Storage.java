package com.renvozo.library.analytics.base.storage;

/**
 * A persistent key-value store of the analytics SDK.
 */
public interface Storage {
    boolean getBoolean(String key, boolean defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    long getVersion();

    boolean isInitialized();

    void startInitialization();

    Storage put(String key, String value);

    Storage put(String key, int value);

    Storage put(String key, long value);

    Storage put(String key, boolean value);
}

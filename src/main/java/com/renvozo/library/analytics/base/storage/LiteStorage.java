/*
 * A JsonStorage that loads only when startInitialization is called and writes only when
 * syncSaveDataToFile is called, with no idle-time saving. Until load has run, every getter returns
 * its default and every put is dropped without error.
 */
package com.renvozo.library.analytics.base.storage;

import device.TrackedFile;

public class LiteStorage extends JsonStorage {
    public LiteStorage(TrackedFile file) {
        super(file);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        if (isInitialized()) {
            return super.getBoolean(key, defValue);
        }
        return defValue;
    }

    @Override
    public int getInt(String key, int defValue) {
        if (isInitialized()) {
            return super.getInt(key, defValue);
        }
        return defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        if (isInitialized()) {
            return super.getLong(key, defValue);
        }
        return defValue;
    }

    @Override
    public String getString(String key, String defValue) {
        if (isInitialized()) {
            return super.getString(key, defValue);
        }
        return defValue;
    }

    @Override
    public boolean isInitialized() {
        return super.isInitialized();
    }

    @Override
    public Storage put(String key, String value) {
        if (isInitialized()) {
            return super.put(key, value);
        }
        return this;
    }

    @Override
    public void startInitialization() {
        // Each call rereads the file and replaces the in-memory object, discarding unsaved puts.
        // Unlike the base class, it registers no idle listener.
        load();
    }

    public void syncSaveDataToFile() {
        // Skips the write, and with it the version increment, when nothing changed since the last
        // successful save.
        if (!modified) return;
        save();
    }

    @Override
    public Storage put(String key, int value) {
        if (isInitialized()) {
            return super.put(key, value);
        }
        return this;
    }

    @Override
    public Storage put(String key, long value) {
        if (isInitialized()) {
            return super.put(key, value);
        }
        return this;
    }

    @Override
    public Storage put(String key, boolean value) {
        if (isInitialized()) {
            return super.put(key, value);
        }
        return this;
    }
}

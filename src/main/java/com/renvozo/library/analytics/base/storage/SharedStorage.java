/*
 * A JsonStorage that reloads itself when its TrackedFile reports a change, then forwards the
 * notification to an optional second listener. Every read, write and initialization first checks
 * storageFile. While it is null, getters return their defaults, getVersion returns -1, puts are
 * ignored, isInitialized reports true and startInitialization does nothing. The no-argument
 * constructor passes null, so an instance built that way starts in this state.
 */
package com.renvozo.library.analytics.base.storage;

import com.renvozo.library.analytics.base.logging.BaseLog;

import device.TrackedFile;

/**
 * 用来存储跨进程 json文件
 */
class SharedStorage extends JsonStorage implements Storage, TrackedFile.ChangeListener {
    private TrackedFile.ChangeListener fileChangeListener;

    protected SharedStorage() {
        super(null);
    }

    /**
     * 其内部调用了 load() 重新读取配置文件.
     *
     * @param file 监测的文件
     */
    @Override
    public void onFileChanged(TrackedFile file) {
        // Reloading replaces the in-memory object with the file's content, discarding puts not yet
        // saved.
        BaseLog.i("SharedStorage", "Start reload on file changed:" + file.file.getAbsolutePath());
        load();
        // Read into a local once so the null check and the call use the same reference.
        TrackedFile.ChangeListener fileChangeListener = this.fileChangeListener;
        if (fileChangeListener != null) {
            fileChangeListener.onFileChanged(file);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        if (storageFile == null) {
            return defValue;
        }
        return super.getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        if (storageFile == null) {
            return defValue;
        }
        return super.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        if (storageFile == null) {
            return defValue;
        }
        return super.getLong(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        if (storageFile == null) {
            return defValue;
        }
        return super.getString(key, defValue);
    }

    @Override
    public long getVersion() {
        if (storageFile == null) {
            // Returns -1 rather than the base class's 0 for a missing version, so a store with no
            // file can be told apart from an empty one.
            return -1;
        }
        return super.getVersion();
    }

    @Override
    public boolean isInitialized() {
        if (storageFile == null) {
            return true;
        }
        return super.isInitialized();
    }

    @Override
    public Storage put(String key, String value) {
        if (storageFile == null) {
            return this;
        }
        return super.put(key, value);
    }

    @Override
    public void startInitialization() {
        if (storageFile == null) {
            return;
        }
        super.startInitialization();
    }

    @Override
    public Storage put(String key, int value) {
        if (storageFile == null) {
            return this;
        }
        return super.put(key, value);
    }

    @Override
    public Storage put(String key, long value) {
        if (storageFile == null) {
            return this;
        }
        return super.put(key, value);
    }

    @Override
    public Storage put(String key, boolean value) {
        if (storageFile == null) {
            return this;
        }
        return super.put(key, value);
    }
}

/*
 * Holds key-value settings in two Storage objects, a common one and an isolated one, and routes
 * reads and writes between them by Persistence. The common storage is a static per-process
 * singleton: globalStorage when isCommon is true, localStorage otherwise. The isolated storage is
 * created fresh for each instance. In the main process both are MainProcessStorage, and the common
 * one can also get an external-storage file. Other processes get SubProcessStorage on the same
 * files. startInitialization must run before get or put, because both call
 * checkInitializationState. While closeCommonWrite is set, common writes go to an in-memory
 * pendingValues map, and reads check that map first.
 */
package com.renvozo.library.analytics.base.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.compose.ui.text.StringBuilderOutlines;

import androidx.compose.animation.core.StringOutlines;

import com.renvozo.library.analytics.base.content.Constants;
import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.job.InitializerChecker;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.AppUtil;

import java.io.File;
import java.util.Map;

import device.TrackedFile;

/**
 * 数据读写管理
 */
public class StorageManager extends InitializerChecker implements Initializer {

    /**
     * Decides whether the shared common storage is globalStorage or localStorage, and picks the
     * private directory through Constants.Lazy.getContextDir.
     */
    private final boolean isCommon;
    private final String contextDirName;
    private final String namespace;
    private final String isolatedName;
    private final Context appContext;
    /**
     * While true, put keeps non-isolated values only in pendingValues, and readValue overlays them
     * on what storage returns.
     */
    private boolean closeCommonWrite = false;
    //关闭通用数据写入时，记录写入的数据
    private Map<String, Object> pendingValues = new ArrayMap<>(0);

    // 进程间共享数据，由于需要保持进程间同步，使用全局单例，非主进程只负责监听文件更新
    private static volatile Storage globalStorage;
    // 进程内共享数据
    private static volatile Storage localStorage;
    // 独立数据对象
    private Storage isolatedStorage;
    // 公共数据
    private Storage commonStorage;

    /**
     * A null or empty namespace is replaced with a fixed default, so getSdCardFile always gets a
     * non-empty name to build its file from.
     */
    public StorageManager(Context context, boolean isCommon, String namespace, String isolatedName) {
        this.appContext = context.getApplicationContext();
        this.isCommon = isCommon;
        if (TextUtils.isEmpty(namespace)) {
            namespace = "m_tm_bk";
        }
        this.namespace = namespace;
        this.isolatedName = isolatedName;
        this.contextDirName = Constants.Lazy.getContextDir(isCommon);
    }

    @Override
    public boolean isInitialized() {
        // Is false until startInitialization has assigned both storages, and it then also depends
        // on each storage finishing its own initialization.
        return commonStorage != null && commonStorage.isInitialized()
                && isolatedStorage != null && isolatedStorage.isInitialized();
    }

    @Override
    public void startInitialization() {
        Storage common;
        Storage isolated;
        // The process check chooses the implementation: the main process gets writable
        // MainProcessStorage, and any other process gets SubProcessStorage, whose put methods do
        // nothing.
        if (AppUtil.isMainProcess(appContext)) {
            if (isCommon) {
                // Double-checked locking on the class builds the static storage once per process;
                // the field is volatile, so other threads see the fully built object. Later
                // managers reuse it even if their own data file would differ.
                if (globalStorage == null) {
                    synchronized (StorageManager.class) {
                        //noinspection ConstantConditions
                        if (globalStorage == null) {
                            globalStorage = new MainProcessStorage(getDataFile(), getSdCardFile(namespace));
                        }
                    }
                }
                common = globalStorage;
            } else {
                if (localStorage == null) {
                    synchronized (StorageManager.class) {
                        //noinspection ConstantConditions
                        if (localStorage == null) {
                            localStorage = new MainProcessStorage(getDataFile(), getSdCardFile(namespace));
                        }
                    }
                }
                common = localStorage;
            }
            // Each call makes a new isolated storage, with no external-storage copy.
            isolated = new MainProcessStorage(getIsolatedFile(), null);
            // Both storages are started before they are published to the fields below, so
            // isInitialized cannot see a half-assigned pair.
            common.startInitialization();
            isolated.startInitialization();
        } else {
            if (isCommon) {
                if (globalStorage == null) {
                    synchronized (StorageManager.class) {
                        //noinspection ConstantConditions
                        if (globalStorage == null) {
                            // In a non-main process the common storage only mirrors the data file
                            // the main process writes.
                            globalStorage = new SubProcessStorage(getDataFile());
                        }
                    }
                }
                common = globalStorage;
            } else {
                if (localStorage == null) {
                    synchronized (StorageManager.class) {
                        //noinspection ConstantConditions
                        if (localStorage == null) {
                            localStorage = new SubProcessStorage(getDataFile());
                        }
                    }
                }
                common = localStorage;
            }
            isolated = new SubProcessStorage(getIsolatedFile());
            common.startInitialization();
            isolated.startInitialization();
        }
        commonStorage = common;
        isolatedStorage = isolated;
        // Marks this checker as initialized only after both storages exist.
        super.startInitialization();
    }

    /**
     * Places the file in the private app directory next to the data file, named after
     * isolatedName; for example "x" gives "TeemoPIsolated.mo.x", and a null isolatedName gives the
     * suffix "null".
     */
    public final TrackedFile getIsolatedFile() {
        File sharedPrefsPath = appContext.getDir(contextDirName, Context.MODE_PRIVATE);
        return new TrackedFile(sharedPrefsPath, "TeemoPIsolated.mo." + isolatedName);
    }

    public final TrackedFile getDataFile() {
        File sharedPrefsPath = appContext.getDir(contextDirName, Context.MODE_PRIVATE);
        String fileName = StringBuilderOutlines.b(Constants.INSTANCE.getUData().getStfl(), ".mo", new StringBuilder());
        return new TrackedFile(sharedPrefsPath, fileName);
    }

    public final TrackedFile getSdCardFile(String namespace) {
        String sdcardPath = Constants.Lazy.getSdCardCommonDir(appContext, isCommon);
        // Returns null when no shared external directory is available, and MainProcessStorage is
        // then built with no external file.
        if (sdcardPath == null) {
            return null;
        }
        String fileName = StringOutlines.concat(namespace, ".mo");
        return new TrackedFile(new File(sdcardPath), fileName);
    }

    public <T> T get(Persistence<T> persistence) {
        checkInitializationState();
        // The isolated flag alone decides which storage is read; the value type is handled in
        // readValue.
        Storage s = persistence.isolated ? isolatedStorage : commonStorage;
        return readValue(persistence, s);
    }

    public <T> T get(Persistence<T> persistence, boolean useDefault) {
        T data = get(persistence);
        // Falls back to common storage only for an isolated key, only when useDefault is true, and
        // only when the value read is the same reference as defaultValue.
        if (persistence.isolated && (data == persistence.defaultValue) && useDefault) {
            return readValue(persistence, commonStorage);
        } else {
            return data;
        }
    }

    public <T> StorageManager put(Persistence<T> persistence, T value) {
        checkInitializationState();
        String name = persistence.key;
        boolean isolate = persistence.isolated;

        // Only common writes are diverted; isolated writes go straight to storage even while
        // common writes are closed.
        if (!isolate && closeCommonWrite) {
            BaseLog.w("StorageManager", "close common write now " + persistence + "-" + value);
            //通用数据关闭写入时，保存写入数据，供读取验证使用
            pendingValues.put(name, value);
            return this;
        }

        Storage s = isolate ? isolatedStorage : commonStorage;
        // A storage that was never assigned makes the write a logged no-op instead of an
        // exception.
        if (s == null) {
            BaseLog.w("StorageManager", "write s fail, s is null，" + value);
            return this;
        }

        // Only String, Integer, Long and Boolean are supported, and any other value type throws
        // IllegalArgumentException. The Integer, Long and Boolean casts are unboxed into Storage's
        // primitive put overloads, so a null value of those types fails there.
        if (String.class.equals(persistence.valueType)) {
            s.put(name, (String) value);
        } else if (Integer.class.equals(persistence.valueType)) {
            s.put(name, (Integer) value);
        } else if (Long.class.equals(persistence.valueType)) {
            s.put(name, (Long) value);
        } else if (Boolean.class.equals(persistence.valueType)) {
            s.put(name, (Boolean) value);
        } else {
            throw new IllegalArgumentException("Illegal ues:" + persistence.valueType.getSimpleName());
        }
        return this;
    }

    /**
     * With no storage, returns the default. Otherwise at most one of the four type checks matches,
     * so an unsupported valueType leaves the result null.
     */
    private <T> T readValue(Persistence<T> persistence, Storage s) {
        if (s == null) {
            BaseLog.w("StorageManager", "read s fail, s is null");
            return persistence.defaultValue;
        }
        Object value = null;

        if (String.class.equals(persistence.valueType)) {
            value = s.getString(persistence.key, (String) persistence.defaultValue);
        }

        if (Integer.class.equals(persistence.valueType)) {
            value = s.getInt(persistence.key, (Integer) persistence.defaultValue);
        }

        if (Long.class.equals(persistence.valueType)) {
            value = s.getLong(persistence.key, (Long) persistence.defaultValue);
        }

        if (Boolean.class.equals(persistence.valueType)) {
            value = s.getBoolean(persistence.key, (Boolean) persistence.defaultValue);
        }

        //当关闭通用数据写入时，直接读取时可能读取到旧的残留值，统一优先从缓存区读取
        if (closeCommonWrite) {
            // For example, if key "a" was put while writes were closed and storage still returns
            // the default, the pending value is returned instead.
            return resolveOverlay((T) value, persistence);
        } else {
            return (T) value;
        }
    }

    /**
     * Reopening writes does not clear pendingValues; reads simply stop consulting them.
     */
    public void setCloseCommonWrite(boolean close) {
        closeCommonWrite = close;
    }

    /**
     * 从暂存值中读取，防止读取到上一次未清空的残留值
     */
    private <T> T resolveOverlay(T value, Persistence<T> persistence) {
        // A non-null stored value that is not the default reference always wins. Pending values
        // are consulted only when storage returned null or the default, and when none exists the
        // stored value is returned unchanged.
        if (value == null || value == persistence.defaultValue) {
            if (pendingValues.containsKey(persistence.key)) {
                try {
                    return (T) pendingValues.get(persistence.key);
                } catch (Throwable e) {
                    //其他异常情况下，使用默认值
                    return persistence.defaultValue;
                }
            } else {
                return value;
            }
        } else {
            return value;
        }
    }


    @Deprecated
    public final TrackedFile getLogFilePath(String appIdSuffix) {
        // Builds "<appIdSuffix>.log" in the shared external directory, or returns null when that
        // directory is unavailable.
        String sdcardPath = Constants.Lazy.getSdCardCommonDir(appContext, isCommon);
        if (sdcardPath == null) {
            return null;
        }
        String config = StringOutlines.concat(appIdSuffix, ".log");
        return new TrackedFile(new File(sdcardPath), config);
    }

    @Deprecated
    public final TrackedFile getSharedStoragePath() {
        // Returns null when no shared external directory exists; otherwise the fixed file
        // "SharePrefs.mo" in it.
        String sdcardPath = Constants.Lazy.getSdCardCommonDir(appContext, isCommon);
        if (sdcardPath == null) {
            return null;
        }
        return new TrackedFile(new File(sdcardPath), "SharePrefs.mo");
    }

    @Deprecated
    public SharedPreferences getPrivatizedPrefs() {
        // Plain private SharedPreferences, separate from the Storage files above.
        return appContext.getSharedPreferences("TeemoPrivatizedPrefs", Context.MODE_PRIVATE);
    }

    @Deprecated
    public class SharedFileChangedListener implements TrackedFile.ChangeListener {

        private final JsonStorage targetStorage;
        private final JsonStorage sourceStorage;

        public SharedFileChangedListener(JsonStorage targetStorage, JsonStorage sourceStorage) {
            this.targetStorage = targetStorage;
            this.sourceStorage = sourceStorage;
        }

        @Override
        public void onFileChanged(TrackedFile file) {
            BaseLog.i("", "StorageManager", "SharedStorage file changed, try overlay.");
            // Overlays source values first, then stamps the source's version under
            // PREFS_VERSION_SHARED, so the recorded version matches the data just copied.
            targetStorage.overlayJsonValue(sourceStorage, false, true);
            Persistence<Long> key = Persistence.PREFS_VERSION_SHARED;
            targetStorage.put(key.key, sourceStorage.getVersion());
        }
    }

}

/*
 * Keeps a key-value store as one JSON object in memory and persists it to a TrackedFile as Base64
 * text of AES-encrypted JSON. Subclasses decide when initialization happens. startInitialization
 * loads once, then registers for engine idle callbacks. Each put marks the data modified, so the
 * next idle callback runs save. load accepts plain or encrypted JSON, while save always writes the
 * encrypted form with PREFS_VERSION raised by one.
 */
package com.renvozo.library.analytics.base.storage;

import android.os.MessageQueue;
import android.util.Base64;

import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.JsonUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import device.TrackedFile;

/**
 * 抽象类，把 Json 的处理和加密处理都在此类处理，子类只需处理从哪里开始初始化就可以，如 SharedStorage MainProcessStorage
 * <p/>
 * 使用 TrackedFile 类来保存 Json
 */
abstract class JsonStorage implements Storage, Initializer, MessageQueue.IdleHandler {
    /**
     * 统一的Json读写封装
     */
    protected JsonUtil.JsonIgnoreErrorWrapper jsonWrapper;
    /**
     * Set by every put and by overlayJsonValue, and cleared only after a successful write, so a
     * failed save is tried again on the next idle callback.
     */
    protected boolean modified = false;
    /**
     * 底层实际存储文件
     */
    protected TrackedFile storageFile;
    // AES 加密密钥
    private String cipherKey = null;

    public JsonStorage(TrackedFile storageFile) {
        this.storageFile = storageFile;
        // The key is built from constant text, so every instance derives the same key and can
        // decrypt a file another instance saved.
        StringBuilder stringBuilder = new StringBuilder(32);
        for (int i = 0; i < 2; i++) {
            stringBuilder.append("JsonStorage");
        }
        stringBuilder.append("JsonStorag");
        cipherKey = stringBuilder.toString();
    }

    /**
     * Load Json from the file system to memory.
     */
    public void load() {
        TrackedFile f = storageFile;
        JSONObject data = null;
        try {
            String encrypt = f.read();
            if (encrypt != null) {
                try {
                    // A leading brace means unencrypted JSON, which is parsed as-is. Anything else
                    // is treated as Base64 of AES-encrypted UTF-8 JSON.
                    if (encrypt.startsWith("{")) {
                        data = new JSONObject(encrypt);
                    } else {
                        byte[] decryptByte = AesCipher.INSTANCE.decrypt(cipherKey, Base64.decode(encrypt, Base64.DEFAULT));
                        data = new JSONObject(new String(decryptByte, StandardCharsets.UTF_8));
                    }
                } catch (Throwable e) {
                    BaseLog.d("JsonStorage", "Failed init json:" + f.file.getAbsolutePath());
                }
            }
            BaseLog.i("JsonStorage", "Successful load json:" + f.file.getAbsolutePath());
        } catch (IOException e) {
            BaseLog.e("JsonStorage", "Failed read json file:" + f.file.getAbsolutePath());
        } finally {
            // Read failures and unparseable content both end in an empty object, so after load
            // jsonWrapper is never null and getters fall back to their defaults.
            if (data == null) {
                data = new JSONObject();
            }
        }
        synchronized (this) {
            jsonWrapper = JsonUtil.with(data);
        }
    }

    /**
     * Save Json from the memory to the file system.
     */
    public void save() {
        TrackedFile f = storageFile;
        JsonUtil.JsonIgnoreErrorWrapper jsonWrapper = this.jsonWrapper;
        // Requires load to have run, since only load assigns jsonWrapper. Each save raises the
        // version by one: a store at version 4 is written as 5, and the first save of an empty
        // store writes 1.
        jsonWrapper.put("PREFS_VERSION", getVersion() + 1);
        String value = jsonWrapper.get().toString();
        BaseLog.i("JsonStorage", "value ->" + value);
        try {
            // encrypt json.
            byte[] encrypt = AesCipher.INSTANCE.encrypt(cipherKey, value.getBytes(StandardCharsets.UTF_8));
            // save data to file.
            f.write(Base64.encodeToString(encrypt, Base64.DEFAULT));
            modified = false;
            BaseLog.d("JsonStorage", "Successful save json:" + f.file.getAbsolutePath());
        } catch (Throwable e) {
            BaseLog.e("JsonStorage", "Failed save json:" + f.file.getAbsolutePath());
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return jsonWrapper.getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return jsonWrapper.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return jsonWrapper.getLong(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        return jsonWrapper.getString(key, defValue);
    }

    @Override
    public long getVersion() {
        // A loaded store without PREFS_VERSION, such as a fresh empty one, reports 0.
        return jsonWrapper.getLong("PREFS_VERSION", 0);
    }

    @Override
    public boolean isInitialized() {
        // Becomes true once load has finished, whether or not the file had any data.
        return jsonWrapper != null;
    }

    @Override
    public Storage put(String key, String value) {
        jsonWrapper.put(key, value);
        modified = true;
        return this;
    }

    @Override
    public boolean queueIdle() {
        // Runs on each engine idle callback and writes only when something changed. It returns
        // true in both branches.
        if (!modified) {
            return true;
        }
        save();
        return true;
    }

    @Override
    public void startInitialization() {
        synchronized (this) {
            // A call after load has completed returns here without reloading or registering a
            // second idle listener.
            if (isInitialized()) {
                BaseLog.i("JsonStorage", "already init now!");
                return;
            }
        }

        load();
        DefaultJobEngine.scheduler().addOnEngineIdleListener(this);

    }

    @Override
    public Storage put(String key, int value) {
        jsonWrapper.put(key, value);
        modified = true;
        return this;
    }

    @Override
    public Storage put(String key, long value) {
        jsonWrapper.put(key, value);
        modified = true;
        return this;
    }

    @Override
    public Storage put(String key, boolean value) {
        jsonWrapper.put(key, value);
        modified = true;
        return this;
    }

    /**
     * Copies entries of newJson into the live object held by jsonWrapper, with these skips:
     * PREFS_VERSION unless careVersion is set, whitespace-only strings, keys in ignoreKeys, and,
     * under shareRestrict, any key whose Persistence.isShared is false. isShared is false for
     * every key, so shareRestrict leaves only PREFS_VERSION. For example, {"a":"
     * ","b":1,"PREFS_VERSION":7} with both flags false copies only b. Each copied key sets
     * modified, so the change reaches disk on the next save. Values that fail to read are counted
     * and skipped.
     */
    public void overlayJsonValue(JSONObject newJson, boolean careVersion, boolean shareRestrict, Set<String> ignoreKeys) {
        JSONObject jsonObject;
        Iterator<?> jsonKeys = newJson.keys();
        String key;
        Object value;
        int errorCount = 0;
        jsonObject = jsonWrapper.get();
        while (jsonKeys.hasNext()) {
            key = (String) jsonKeys.next();
            if ((!careVersion && "PREFS_VERSION".equals(key))) {
                continue;
            }
            try {
                value = newJson.get(key);
                if (value instanceof String) {
                    if (((String) value).trim().length() == 0) {
                        continue;
                    }
                }
                if (ignoreKeys != null && ignoreKeys.contains(key)) {
                    continue;
                }
                if (shareRestrict && !Persistence.isShared(key) && !"PREFS_VERSION".equals(key)) {
                    continue;
                }
                jsonObject.put(key, value);
                modified = true;
            } catch (JSONException e) {
                errorCount++;
                BaseLog.w("JsonStorage", "Failed put json on overlayJsonValue:" + key);
            }
        }
        BaseLog.i("JsonStorage", "OverlayJsonValue end! errorCount:" + errorCount);
    }

    public void overlayJsonValue(JSONObject newJson, boolean careVersion, boolean shareRestrict) {
        overlayJsonValue(newJson, careVersion, shareRestrict, null);
    }

    /**
     * Reads the other store's live object, so that store must already be loaded.
     */
    public void overlayJsonValue(JsonStorage newJsonValue, boolean careVersion, boolean shareRestrict) {
        overlayJsonValue(newJsonValue.jsonWrapper.get(), careVersion, shareRestrict);
    }
}

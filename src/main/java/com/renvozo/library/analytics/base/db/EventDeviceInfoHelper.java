/*
 * Keeps one process-wide JSON snapshot of device attributes for analytics events, built from
 * whichever TeemoConfig objects are registered in a shared map keyed by SDK name. A facade config
 * merges those registrations, usually preferring the one keyed "teemo", and every fill step reads
 * context, storage and privacy flags through it. The first call to getCopyJSONObject or getInfo
 * fills the basic, detail and system groups under initLock and starts a self-reposting job that
 * refreshes the detail and system groups. Caller-set global params such as ads id, uid, channel
 * and ab data live in a separate wrapper and are copied into the snapshot on every read.
 */
package com.renvozo.library.analytics.base.db;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;


import app.cloud.OaidHelper;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils;
import com.renvozo.library.analytics.base.utils.PayCountryUtil;
import com.renvozo.library.analytics.base.utils.SystemUtils;


import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class EventDeviceInfoHelper {

    /**
     * Keys into globalParams; fillBasicInfo and fillDetailInfo look these entries up and copy them
     * into the snapshot, sometimes under different snapshot keys such as "ab_codes".
     */
    public static final String TEEMO_GLOBAL_PARAM_KEY_AB_CODES = "ab";
    public static final String TEEMO_GLOBAL_PARAM_KEY_AB_INFO = "ab_info";
    public static final String TEEMO_GLOBAL_PARAM_KEY_ADS = "ads";
    public static final String TEEMO_GLOBAL_PARAM_KEY_CHANNEL = "channel";
    public static final String TEEMO_GLOBAL_PARAM_KEY_FIREBASE_ID = "firbase_id";
    public static final String TEEMO_GLOBAL_PARAM_KEY_LOCATION = "location";
    public static final String TEEMO_GLOBAL_PARAM_KEY_PACKAGE_DIGITS = "package_digits";
    public static final String TEEMO_GLOBAL_PARAM_KEY_UID = "uid";
    /**
     * Caller-set attributes, kept apart from the snapshot; they reach infoWrapper only when
     * fillBasicInfo next runs.
     */
    private static final JsonUtil.JsonIgnoreErrorWrapper globalParams = JsonUtil.with("");
    /**
     * The shared snapshot that the fill methods write into; reads and copies of it are made under
     * initLock.
     */
    private static JsonUtil.JsonIgnoreErrorWrapper infoWrapper = JsonUtil.with(new JSONObject());

    /**
     * Recomputed only while initialized is false, so after the first full fill the GDPR answer
     * stays fixed until resetInitInfo clears the flag.
     */
    private static volatile boolean inGdpr = false;
    /**
     * Set to true inside ensureInfoLoaded before the three fill steps run; it gates
     * setCacheGTagToJson, getCacheGtagNotWait and whether inGdpr is re-read.
     */
    private static volatile boolean initialized = false;

    /**
     * Serializes the fill steps and snapshot copies between reader threads and the refresh job.
     */
    private static final Object initLock = new Object();
    /**
     * Makes the read-then-persist of the Android ID in getProcessesAndroidId one step for
     * concurrent callers.
     */
    private static final Object androidIdLock = new Object();
    /**
     * Keyed by getSDKName, so registering a second config with the same name replaces the first.
     */
    private static ConcurrentHashMap<String, TeemoConfig> configs = new ConcurrentHashMap<>(2);

    /**
     * Facade handed to DeviceUtil, AppUtil and storage helpers so each fill step sees one merged
     * view of all registered configs.
     */
    private static TeemoConfig configProvider = new TeemoConfig() {
        /**
         * 优先返回TEEMO
         */
        @Override
        public Context getContext() {
            // Returns null with no configs; otherwise the "teemo" context if non-null, else the
            // first non-null context in the map's iteration order, which ConcurrentHashMap does
            // not fix.
            if (configs.isEmpty()) {
                return null;
            }
            TeemoConfig temp = configs.get("teemo");
            if (temp != null && temp.getContext() != null) {
                return temp.getContext();
            }
            Iterator<TeemoConfig> iterator = configs.values().iterator();
            TeemoConfig config;
            while (iterator.hasNext()) {
                config = iterator.next();
                if (config != null && config.getContext() != null) {
                    return config.getContext();
                }
            }
            return null;
        }

        /**
         * 优先返回TEEMO
         */
        @Override
        public Gid.GidChangedCallback getGidChangedCallback() {
            // If "teemo" is registered its callback is returned even when null; otherwise the
            // callback of the first config reached, also possibly null.
            if (configs.isEmpty()) {
                return null;
            }
            TeemoConfig temp = configs.get("teemo");
            if (temp != null) {
                return temp.getGidChangedCallback();
            }
            for (TeemoConfig config : configs.values()) {
                if (config != null) {
                    return config.getGidChangedCallback();
                }
            }
            return null;
        }

        /**
         * 取第一个非null的provider
         */
        @Override
        public Gid.GidProvider getGidProvider() {
            // Does not prefer "teemo": scans in iteration order and returns the first non-null
            // provider.
            if (configs.isEmpty()) {
                return null;
            }
            for (TeemoConfig config : configs.values()) {
                if (config != null && config.getGidProvider() != null) {
                    return config.getGidProvider();
                }
            }
            return null;
        }

        /**
         * 优先返回TEEMO
         */
        @Override
        public StorageManager getStorageManager() {
            if (configs.isEmpty()) {
                return null;
            }
            TeemoConfig temp = configs.get("teemo");
            if (temp != null && temp.getStorageManager() != null) {
                return temp.getStorageManager();
            }
            Iterator<TeemoConfig> iterator = configs.values().iterator();
            TeemoConfig config;
            while (iterator.hasNext()) {
                config = iterator.next();
                if (config != null && config.getStorageManager() != null) {
                    return config.getStorageManager();
                }
            }
            return null;
        }

        /**
         * 优先返回TEEMO
         */
        @Override
        public boolean isInGDPR() {
            // A registered "teemo" config decides alone, even when it answers false; without it,
            // any config answering true makes the result true.
            if (configs.isEmpty()) {
                return false;
            }
            TeemoConfig temp = configs.get("teemo");
            if (temp != null) {
                return temp.isInGDPR();
            }
            for (TeemoConfig config : configs.values()) {
                if (config != null && config.isInGDPR()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 一票表决
         */
        @Override
        public boolean isPrivacyControlOn(PrivacyControl key) {
            // True if any config turns the control on; checking "teemo" first is only a shortcut.
            // Example: "teemo" off and another config on gives true.
            if (configs.isEmpty()) {
                return false;
            }
            TeemoConfig temp = configs.get("teemo");
            if (temp != null && temp.isPrivacyControlOn(key)) {
                return true;
            }
            for (TeemoConfig config : configs.values()) {
                if (config != null && config.isPrivacyControlOn(key)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 优先返回TEEMO
         */
        @Override
        public boolean isSwitchOn(Switcher key) {
            // Same rule as isInGDPR: "teemo" decides when present, otherwise any config with the
            // switch on wins.
            if (configs.isEmpty()) {
                return false;
            }
            TeemoConfig temp = configs.get("teemo");
            if (temp != null) {
                return temp.isSwitchOn(key);
            }
            for (TeemoConfig config : configs.values()) {
                if (config != null && config.isSwitchOn(key)) {
                    return true;
                }
            }
            return false;
        }

        // The members below read the "teemo" config, else the first registered one.
        @Override public String getAppKey() { TeemoConfig c = primaryConfig(); return c == null ? null : c.getAppKey(); }
        @Override public String getAppPassword() { TeemoConfig c = primaryConfig(); return c == null ? null : c.getAppPassword(); }
        @Override public String getRsaKey() { TeemoConfig c = primaryConfig(); return c == null ? null : c.getRsaKey(); }
        // Numeric getters fall back to 0 when nothing is registered.
        @Override public short getEncryptVersion() { TeemoConfig c = primaryConfig(); return c == null ? 0 : c.getEncryptVersion(); }
        @Override public String getUploadDataUrl() { TeemoConfig c = primaryConfig(); return c == null ? null : c.getUploadDataUrl(); }
        @Override public int getSchemaVersion() { TeemoConfig c = primaryConfig(); return c == null ? 0 : c.getSchemaVersion(); }
        @Override public String getSDKVersionName() { TeemoConfig c = primaryConfig(); return c == null ? null : c.getSDKVersionName(); }
        @Override public int getSDKVersionCode() { TeemoConfig c = primaryConfig(); return c == null ? 0 : c.getSDKVersionCode(); }
        @Override public String getSDKName() { TeemoConfig c = primaryConfig(); return c == null ? null : c.getSDKName(); }
        @Override public boolean isTestEnvironment() { TeemoConfig c = primaryConfig(); return c != null && c.isTestEnvironment(); }
        @Override public boolean isBaseMode() { TeemoConfig c = primaryConfig(); return c != null && c.isBaseMode(); }
        // Defaults to true when no config is registered, unlike the other boolean getters.
        @Override public boolean isInMainProcess() { TeemoConfig c = primaryConfig(); return c == null || c.isInMainProcess(); }
        @Override public Mdid.MdidChangedCallback getMdidChangedCallback() { TeemoConfig c = primaryConfig(); return c == null ? null : c.getMdidChangedCallback(); }
        // Both hooks do nothing on the facade.
        @Override public void onDeviceShortRefreshCallback() { }
        @Override public void startInitialization() { }
        @Override public boolean isInitialized() { TeemoConfig c = primaryConfig(); return c != null && c.isInitialized(); }
    };

    /**
     * Returns "teemo" if registered, else whichever entry iteration yields first, or null when
     * empty; unlike getContext it does not skip configs whose fields are null.
     */
    private static TeemoConfig primaryConfig() {
        TeemoConfig teemo = configs.get("teemo");
        if (teemo != null) {
            return teemo;
        }
        Iterator<TeemoConfig> iterator = configs.values().iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    /**
     * Single instance that repeatedly re-posts itself to keep the snapshot's detail and system
     * groups current.
     */
    public static final class DeviceRefreshRunnable implements Runnable {

        private static final DeviceRefreshRunnable instance = new DeviceRefreshRunnable();

        private static volatile boolean scheduled = false;

        /**
         * The first call posts the instance with a 10000 delay; later calls see scheduled set and
         * return.
         */
        public static void schedule() {
            if (!scheduled) {
                DefaultJobEngine.scheduler().post(instance, 10000L);
                scheduled = true;
            }
        }

        /**
         * Counts visible runs since the last long refresh; only touched from run.
         */
        private int runCount = 0;

        private DeviceRefreshRunnable() {

        }

        @Override
        public void run() {
            // While the app is not visible, no refresh happens and runCount is unchanged, but the
            // job keeps re-posting so refreshes resume once the app is visible again.
            if (!ActivityLifecycleFactory.getCurrentAppSupportedVisible()) {
                BaseLog.d("EventDeviceInfoHelper", "on-iv r s stop");
                if (scheduled) {
                    DefaultJobEngine.scheduler().post(instance, 10000L);
                }
                return;
            }
            synchronized (initLock) {
                EventDeviceInfoHelper.refreshShortInfo();
            }
            runCount += 1;
            //run long info
            if (runCount > 6) {
                synchronized (initLock) {
                    EventDeviceInfoHelper.refreshLongInfo();
                }
                runCount = 0;
            }
            // Re-posting at the end keeps the chain going; nothing shown here clears scheduled.
            if (scheduled) {
                DefaultJobEngine.scheduler().post(instance, 10000L);
            }
        }
    }

    /**
     * 新增GTAG到缓存DEVICE
     *
     * @param cacheGid     缓存的gid
     * @param cacheGstatus 缓存的gstatus
     */
    public static boolean setCacheGTagToJson(String cacheGid, int cacheGstatus) {
        // Rejects a null wrapper, an empty gid or a status of zero or below; returns true only
        // when the pair was written.
        if (infoWrapper == null
                || TextUtils.isEmpty(cacheGid)
                || cacheGstatus <= 0) {
            return false;
        }
        // After initialization the cached pair is written straight into the snapshot under the
        // lock.
        if (initialized) {
            synchronized (initLock) {
                infoWrapper.put("gid", cacheGid);
                infoWrapper.put("gid_status", cacheGstatus);
            }
            return true;
        }
        // Before initialization the write happens only off the main thread; a main-thread call
        // returns false and writes nothing.
        if (!Looper.getMainLooper().isCurrentThread()) {
            synchronized (initLock) {
                infoWrapper.put("gid", cacheGid);
                infoWrapper.put("gid_status", cacheGstatus);
            }
            return true;
        }
        return false;
    }

    /**
     * Stored under its SDK name; ConcurrentHashMap rejects a null key, so a config without a name
     * makes put throw.
     */
    public static void registerTeemoConfig(TeemoConfig teemoConfig) {
        if (teemoConfig == null) {
            return;
        }
        configs.put(teemoConfig.getSDKName(), teemoConfig);
    }

    /**
     * Stored only in globalParams; the snapshot picks it up at the next fillBasicInfo, for example
     * on the next getInfo.
     */
    public static void addDeviceGlobalParam(String key, String value) {
        globalParams.put(key, value);
    }

    public static void unRegisterTeemoConfig(TeemoConfig teemoConfig) {
        if (teemoConfig == null) {
            return;
        }
        // Removes by name, so it drops whichever config currently holds that name, even a
        // different instance.
        configs.remove(teemoConfig.getSDKName());
    }

    /**
     * The next read then recomputes inGdpr and runs all three fill steps again;
     * DeviceRefreshRunnable.schedule does not post again because its flag stays set.
     */
    public static void resetInitInfo() {
        initialized = false;
    }

    /**
     * 当前Device短信息上报
     */
    public static void refreshShortInfo() {
        // From the refresh job this runs under initLock; it refreshes identifiers, hardware and
        // country fields.
        fillDetailInfo();
    }

    /**
     * 当前Device长信息上报
     */
    public static void refreshLongInfo() {
        // Refreshes the battery, version, model, locale and os_info fields.
        fillSystemInfo();
    }

    public static String getAdsAttr() {
        return globalParams.getString(TEEMO_GLOBAL_PARAM_KEY_ADS, null);
    }

    /**
     * 获取渠道号
     */
    public static String getChannelAttr(String defValue) {
        return globalParams.getString(TEEMO_GLOBAL_PARAM_KEY_CHANNEL, defValue);
    }

    /**
     * Returns an empty object when no config is registered or GDPR applies; otherwise a shallow
     * copy of the snapshot's top-level keys, taken under the lock so the caller can add or remove
     * keys without touching the shared data.
     */
    public static JSONObject getCopyJSONObject() {
        if (configs.isEmpty()) {
            return new JSONObject();
        }

        if (!initialized) {
            inGdpr = configProvider.isInGDPR();
        }

        if (inGdpr) {
            return new JSONObject();
        }

        // Ensures the full fill has happened and re-copies global params into the snapshot on each
        // call.
        ensureInfoLoaded();

        JSONObject newObj = new JSONObject();
        try {
            synchronized (initLock) {
                JSONObject tempObj = infoWrapper.get();
                if (tempObj != null) {
                    Iterator<String> keys = tempObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        newObj.put(key, tempObj.opt(key));
                    }
                }
            }
        } catch (Exception e) {
            BaseLog.e("EventDeviceInfoHelper", "", e);
        }
        return newObj;
    }

    /**
     * 拿到设备信息，是原始数据的拷贝,返回String类型
     */
    public static String getInfo() {
        // Same gating as getCopyJSONObject, but returns the snapshot serialized to JSON text, or
        // "" when gated or when serialization throws.
        if (configs.isEmpty()) {
            return "";
        }

        if (!initialized) {
            inGdpr = configProvider.isInGDPR();
        }

        if (inGdpr) {
            return "";
        }

        ensureInfoLoaded();

        JsonUtil.JsonIgnoreErrorWrapper reWrapper = infoWrapper;
        try {
            synchronized (initLock) {
                return reWrapper.get().toString();
            }
        } catch (Exception e) {
            BaseLog.e("EventDeviceInfoHelper", "", e);
        }
        return "";
    }

    public static String getMemAttr(String key) {
        return globalParams.getString(key, "");
    }

    /**
     * Returns the cached os_info if present, otherwise builds it from the given config and caches
     * it; an empty result is not stored, so it is rebuilt on the next call.
     */
    public static String getOsInfoCached(TeemoConfig config) {
        JsonUtil.JsonIgnoreErrorWrapper local = infoWrapper;
        if (local == null) {
            return "";
        }

        String osInfo = local.getString("os_info", null);
        if (!TextUtils.isEmpty(osInfo)) {
            return osInfo;
        }

        osInfo = buildOsInfo(config);
        if (!TextUtils.isEmpty(osInfo)) {
            infoWrapper.put("os_info", osInfo);
        }

        return osInfo;
    }

    /**
     * Wraps the caller-set package digits into a one-key JSON string, or returns null when none
     * was set.
     */
    public static String getPackageInfo() {
        String packageCode = globalParams.getString(TEEMO_GLOBAL_PARAM_KEY_PACKAGE_DIGITS, null);
        if (TextUtils.isEmpty(packageCode)) {
            return null;
        }
        JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(new JSONObject());
        wrapper.put(TEEMO_GLOBAL_PARAM_KEY_PACKAGE_DIGITS, packageCode);
        return wrapper.toString();
    }

    /**
     * Returns {live Android ID, persisted Android ID}; the persisted one is the stored value if
     * any, otherwise the live value, which is then saved.
     */
    public static String[] getProcessesAndroidId(BaseTConfig teemoConfig) {
        synchronized (androidIdLock) {
            String androidId = DeviceUtil.IdentifyUtil.getAndroidId(teemoConfig.getContext(), null, teemoConfig);
            String storeAndroidId = getStoreValue(teemoConfig.getStorageManager(),
                    Persistence.D_ANDROID_ID, androidId);

            return new String[]{androidId, storeAndroidId};
        }
    }

    /**
     * 支持模块化value
     */
    public static String getStoreValue(TeemoConfig context, Persistence<String> persistence, String value) {
        // With a null config or key the passed value comes back unchanged; otherwise this defers
        // to the StorageManager overload.
        if (context == null || persistence == null) {
            return value;
        }
        return getStoreValue(context.getStorageManager(), persistence, value);
    }

    public static String getUidAttr() {
        return globalParams.getString(TEEMO_GLOBAL_PARAM_KEY_UID, null);
    }

    /**
     * Reads the cached gid without filling anything, returning "" before initialization, with no
     * configs, or if the read throws.
     */
    public static String getCacheGtagNotWait() {
        if (configs.isEmpty() || !initialized) {
            return "";
        }

        try {
            return infoWrapper.get().optString("gid", "");
        } catch (Throwable t) {
            OaidHelper.logError("cn:", "EventDeviceInfoHelper", t);

            return "";
        }
    }

    /**
     * @return abCodes
     */
    private static String getAbCodes() {
        return globalParams.getString(TEEMO_GLOBAL_PARAM_KEY_AB_CODES, null);
    }

    /**
     * @return abInfo
     */
    private static String getAbInfo() {
        return globalParams.getString(TEEMO_GLOBAL_PARAM_KEY_AB_INFO, null);
    }

    /**
     * The first call marks the helper initialized, fills all three groups and starts the refresh
     * job; later calls only redo the basic group so new global params show up.
     */
    private static void ensureInfoLoaded() {
        synchronized (initLock) {
            if (initialized) {
                fillBasicInfo();
            } else {
                initialized = true;
                fillBasicInfo();
                fillDetailInfo();
                fillSystemInfo();
                DeviceRefreshRunnable.schedule();
            }
        }
    }

    /**
     * Copies ids, gid, ab data, uid and channel into the snapshot; it runs on every snapshot read.
     */
    private static void fillBasicInfo() {
        if (configs.isEmpty()) {
            BaseLog.w("EventDeviceInfoHelper", "teemo context is not init now!");
            return;
        }
        JsonUtil.JsonIgnoreErrorWrapper reWrapper = infoWrapper;

        StorageManager storage = configProvider.getStorageManager();

        //duid
        String inuseAdid = getAdsAttr();
        // advertising_id holds the persisted value, which is the first non-empty id seen, while
        // current_advertising_id holds the present one. Example: stored "A", current "B" gives A
        // and B.
        reWrapper.put("advertising_id", getStoreValue(storage, Persistence.O_ADS, inuseAdid));
        reWrapper.put("current_advertising_id", inuseAdid);

        // gtag
        Gid.GidProvider provider = configProvider.getGidProvider();
        if (provider != null) {
            // 获取Gid内容
            Gid.GidModel gidM = provider.get(configProvider, configProvider.getGidChangedCallback(), false);
            reWrapper.put("gid", gidM.getId());
            reWrapper.put("gid_status", String.valueOf(gidM.getStatus()));
        }

        //ab_info
        reWrapper.put("ab_info", getAbInfo());

        //ab_code
        reWrapper.put("ab_codes", getAbCodes());

        //uid
        reWrapper.put("uid", getUidAttr());

        //channel
        reWrapper.put("channel", getChannelAttr(null));
    }

    /**
     * Context may be null here when no registered config has one; the helper calls receive it as
     * is.
     */
    private static void fillSystemInfo() {
        if (configs.isEmpty()) {
            BaseLog.w("EventDeviceInfoHelper", "teemo context is not init now!");
            return;
        }

        JsonUtil.JsonIgnoreErrorWrapper reWrapper = infoWrapper;

        final Context context = configProvider.getContext();

        reWrapper.put("battery_info", getBatteryInfo(context, configProvider));
        reWrapper.put("app_version", AppUtil.getVersionName(context));
        reWrapper.put("app_version_code", AppUtil.getVersionCode(context));
        //机型
        reWrapper.put("device_model", DeviceUtil.HardwareUtil.getDeviceModel(configProvider));
        //系统版本指纹
        reWrapper.put("fingerprint", DeviceUtil.HardwareUtil.getDeviceFingerprint(configProvider));
        //运营商信息
        reWrapper.put("carrier", DeviceUtil.NetworkUtil.getCarrier(context, null, configProvider));
        //系统版本
        reWrapper.put("os_version", DeviceUtil.HardwareUtil.getOSVersion(configProvider));
        //获取语言
        reWrapper.put("language", AppUtil.getLanguageAndCountryCombine(true));

        //是否越狱
        reWrapper.put("is_root", !DeviceUtil.IdentifyUtil.isRoot(context) ? 2 : 1);
        //获取时区
        reWrapper.put("timezone", AppUtil.getTimeZoneGMT(configProvider));
        //品牌
        reWrapper.put("brand", DeviceUtil.HardwareUtil.getDeviceBrand(configProvider));

        // Rebuilt and overwritten on every long refresh, including "" when the hardware privacy
        // control is off.
        reWrapper.put("os_info", buildOsInfo(configProvider));
    }

    /**
     * Refreshes identifiers, hardware, storage, network and country fields, then notifies each
     * registered config.
     */
    private static void fillDetailInfo() {

        if (configs.isEmpty()) {
            BaseLog.w("EventDeviceInfoHelper", "teemo context is not init now!");
            return;
        }

        final Context context = configProvider.getContext();
        StorageManager storage = configProvider.getStorageManager();

        JsonUtil.JsonIgnoreErrorWrapper reWrapper = infoWrapper;

        //蓝牙
        reWrapper.put("mac_addr", "");

        //android id
        String usingAndroidId = DeviceUtil.IdentifyUtil.getAndroidId(context, null, configProvider);
        // Same persisted-versus-live split as the advertising id in fillBasicInfo.
        reWrapper.put("android_id", getStoreValue(storage, Persistence.D_ANDROID_ID, usingAndroidId));
        reWrapper.put("current_android_id", usingAndroidId);

        //ud
        if (TextUtils.isEmpty(getAdsAttr())) {
            String oreoAdid = OaIdManagerUtils.updateADID(configProvider);
            if (!TextUtils.isEmpty(oreoAdid)) {
                addDeviceGlobalParam(TEEMO_GLOBAL_PARAM_KEY_ADS, oreoAdid);
                reWrapper.put("current_advertising_id", oreoAdid);
            }
        }

        //伪Id
        reWrapper.put("pseudo_unique_id", "");
        // sn
        reWrapper.put("hardware_serial_number", "");
        //国家码
        reWrapper.put("country_code", DeviceUtil.IdentifyUtil.getCountryCode(context, configProvider));
        //cpu&ram
        reWrapper.put("cpu_info", getCpuInfo(context, configProvider));
        reWrapper.put("ram_info", getRamInfo(context, configProvider));
        reWrapper.put("rom_info", getRomInfo(context, configProvider));
        reWrapper.put("sd_card_info", getSdCardInfo(context, configProvider));
        //Camera
        reWrapper.put("camera_info", getCameraInfo(context));
        // guuid
        reWrapper.put("g_uuid", DeviceUtil.IdentifyUtil.getGUUID(context, null, configProvider));
        //oaid
        reWrapper.put("oaid", getStoreValue(storage, Persistence.DEVICE_ID_OAID, null));
        //vaid
        reWrapper.put("vaid", getStoreValue(storage, Persistence.DEVICE_ID_VAID, null));
        //aaid
        reWrapper.put("aaid", getStoreValue(storage, Persistence.DEVICE_ID_AAID, null));
        //包名等
        reWrapper.put("package_info", getPackageInfo());

        //网络类型
        reWrapper.put("network", DeviceUtil.NetworkUtil.getNetworkType(context, null, configProvider));

        //variant_id渠道号
        reWrapper.put("variant_id", AppUtil.getVariantId(context));

        //系统版本
        reWrapper.put("system_version", AppUtil.getVendorSystemVersion());

        //环境变量
        reWrapper.put("env_digits", AppUtil.getEnvDigits(context));
        //系统国家码
        reWrapper.put("s_cc", AppUtil.getSystemCountryCode(configProvider));
        //付费国家
        String pCC = PayCountryUtil.INSTANCE.getCountryCode(configProvider, true);
        // An empty fresh value falls back to the stored LAST_P_C value, or "" if none; a non-empty
        // one is persisted for later fallbacks.
        if (pCC == null || pCC.isEmpty()) {
            pCC = getStoreValue(storage, Persistence.LAST_P_C, "");
        } else {
            storage.put(Persistence.LAST_P_C, pCC);
        }
        reWrapper.put("p_cc", pCC);

        // Each registered config is told that the detail refresh finished, after all fields above
        // are written.
        if (!configs.isEmpty()) {
            for (TeemoConfig config : configs.values()) {
                if (config != null) {
                    config.onDeviceShortRefreshCallback();
                }
            }
        }
    }

    /**
     * Nested JSON is serialized to a string, so battery_info, cpu_info, ram_info, rom_info and
     * sd_card_info sit in the snapshot as text.
     */
    private static String getBatteryInfo(Context context, TeemoConfig config) {
        JsonUtil.JsonIgnoreErrorWrapper reWrapper = JsonUtil.with(new JSONObject());
        reWrapper.put("battery_health", DeviceUtil.BatteryUtil.getHealth(context, config));
        reWrapper.put("battery_status", DeviceUtil.BatteryUtil.getStatus(context, config));
        reWrapper.put("battery_level", DeviceUtil.BatteryUtil.getLevel(context, config));
        reWrapper.put("battery_temperature", DeviceUtil.BatteryUtil.getTemperature(context, config));
        reWrapper.put("battery_voltage", DeviceUtil.BatteryUtil.getVoltage(context, config));
        return reWrapper.toString();
    }

    private static JSONObject getCameraInfo(Context context) {
        return null;
    }

    private static String getCpuInfo(Context context, TeemoConfig config) {
        JsonUtil.JsonIgnoreErrorWrapper reWrapper = JsonUtil.with(new JSONObject());
        reWrapper.put("cpu_max_freq", DeviceUtil.CpuUtil.getMaxFreq(context, config));
        reWrapper.put("cpu_min_freq", DeviceUtil.CpuUtil.getMinFreq(context, config));
        reWrapper.put("cpu_processor", DeviceUtil.CpuUtil.getProcessor(context, config));
        reWrapper.put("cpu_kernels", DeviceUtil.CpuUtil.getNumberOfKernels(context, config));
        reWrapper.put("cpu_abis", DeviceUtil.CpuUtil.getAbis(config));
        return reWrapper.toString();
    }

    private static String getRamInfo(Context context, TeemoConfig config) {
        JsonUtil.JsonIgnoreErrorWrapper reWrapper = JsonUtil.with(new JSONObject());
        // Expects at least two entries, total then free, as do getRomInfo and getSdCardInfo.
        String[] paramJson = DeviceUtil.StorageUtil.getRamInfo(context, config);
        reWrapper.put("ram_total", paramJson[0]);
        reWrapper.put("ram_free", paramJson[1]);
        return reWrapper.toString();
    }

    private static String getRomInfo(Context context, TeemoConfig config) {
        JsonUtil.JsonIgnoreErrorWrapper reWrapper = JsonUtil.with(new JSONObject());
        String[] paramJson = DeviceUtil.StorageUtil.getRomInfo(context, config);
        reWrapper.put("rom_total", paramJson[0]);
        reWrapper.put("rom_free", paramJson[1]);
        return reWrapper.toString();
    }

    private static String getSdCardInfo(Context context, TeemoConfig config) {
        JsonUtil.JsonIgnoreErrorWrapper reWrapper = JsonUtil.with(new JSONObject());
        String[] paramJson = DeviceUtil.StorageUtil.getSDCardInfo(context, config);
        reWrapper.put("sd_card_total", paramJson[0]);
        reWrapper.put("sd_card_free", paramJson[1]);
        return reWrapper.toString();
    }

    /**
     * Returns "" unless the hardware-accessories privacy control is on. Example: on a non-Harmony
     * device at API 33 the result is {"api_level":33}.
     */
    private static String buildOsInfo(TeemoConfig config) {
        if (config == null || !config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return "";
        }
        JsonUtil.JsonIgnoreErrorWrapper reWrapper = JsonUtil.with(new JSONObject());
        if (SystemUtils.isHarmonOs()) {
            reWrapper.put("os_type", "harmony");
            reWrapper.put("harmony_version", SystemUtils.harmonyOsv());
        }
        reWrapper.put("api_level", Build.VERSION.SDK_INT);
        return reWrapper.toString();
    }

    /**
     * 支持模块化value
     */
    public static String getStoreValue(StorageManager storage, Persistence<String> persistence, String value) {
        // A stored value always wins over the passed one; the passed value is saved only when it
        // is non-empty and nothing is stored. Example: stored empty, value "x" saves and returns
        // "x"; stored "y" returns "y" unchanged.
        String storeValue;
        if (persistence != null) {
            storeValue = storage.get(persistence);
            if (!TextUtils.isEmpty(value) && TextUtils.isEmpty(storeValue)) {
                storage.put(persistence, value);
            }
            if (!TextUtils.isEmpty(storeValue)) {
                value = storeValue;
            }
        }
        return value;
    }

    /**
     * Returns the shared instances, not copies, so callers see and change live state.
     */
    public static TeemoConfig getConfigProvider() {
        return configProvider;
    }

    public static JsonUtil.JsonIgnoreErrorWrapper getInfoWrapper() {
        return infoWrapper;
    }

    public static ConcurrentHashMap getConfigs() {
        return configs;
    }

    static {
        // Registered once at class load, so country results that arrive after startup still update
        // the snapshot and storage.
        PayCountryUtil.INSTANCE.addCallback(new PayCountryUtil.OnPCCompleteCallback() {
            @Override
            public void onPCComplete(String countryCode) {
                // Empty results are ignored, leaving any earlier p_cc in place.
                if (countryCode == null || countryCode.isEmpty()) {
                    return;
                }
                JsonUtil.JsonIgnoreErrorWrapper json = EventDeviceInfoHelper.getInfoWrapper();
                // The snapshot gets the value only when the country-code privacy control is on,
                // but it is persisted whenever storage exists.
                if (json != null && EventDeviceInfoHelper.getConfigProvider().isPrivacyControlOn(PrivacyControl.C_COUNTRY_CODE)) {
                    json.put("p_cc", countryCode);
                }

                StorageManager storage = EventDeviceInfoHelper.getConfigProvider().getStorageManager();
                if (storage != null) {
                    storage.put(Persistence.LAST_P_C, countryCode);
                }
            }
        });
    }
}

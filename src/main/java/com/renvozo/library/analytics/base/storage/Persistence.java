/*
 * Describes one stored item: the key it is saved under, the expected value class, a default value,
 * and whether it is isolated. Both constructors are private, so instances come only from the
 * public constants or createIsolatedPersistence. The fields are package-private, so code in this
 * package reads them directly.
 */
package com.renvozo.library.analytics.base.storage;

/**
 * 存储项实体
 * <p>
 * 通过 isolated 标记区分是否为独立存储项
 */
public final class Persistence<Type> {
    /**
     * The stored key, which can differ from the constant's name; LAST_P_C, for example, uses
     * "l_p_c".
     */
    String key;
    Class<Type> valueType;
    Type defaultValue;
    boolean isolated;

    /**
     * Most string items here default to null. DEVICE_ID_OAID, LAST_P_C and the four isolated items
     * default to an empty string instead, so readers of those see "" rather than null when nothing
     * is stored.
     */
    public static final Persistence<String> GID = new Persistence<String>("GID", null, String.class);
    /**
     * 设备DeviceId - UUID
     */
    public static final Persistence<String> DEVICE_ID_UDID = new Persistence<String>("DEVICE_ID_UDID", null, String.class);
    /**
     * 设备DeviceId - OAID
     */
    public static final Persistence<String> DEVICE_ID_OAID = new Persistence<String>("DEVICE_ID_OAID", "", String.class);
    /**
     * 设备DeviceId - VAID
     */
    public static final Persistence<String> DEVICE_ID_VAID = new Persistence<String>("DEVICE_ID_VAID", null, String.class);
    /**
     * 设备DeviceId - AAID
     */
    public static final Persistence<String> DEVICE_ID_AAID = new Persistence<String>("DEVICE_ID_AAID", null, String.class);
    /**
     * Android 广告 ID, 缓存结果.
     */
    public static final Persistence<String> DEVICE_ID_ADVERTISINGID = new Persistence<String>("DEVICE_ID_ADVERTISINGID", null, String.class);
    /**
     * D_IMEI 移动设备国际身份码
     */
    @Deprecated
    public static final Persistence<String> D_IMEI = new Persistence<String>("D_IMEI", null, String.class);
    /**
     * D_IMEI_2 移动设备国际身份码
     */
    @Deprecated
    public static final Persistence<String> D_IMEI_2 = new Persistence<String>("D_IMEI_2", null, String.class);
    @Deprecated
    public static final Persistence<String> D_ICC_ID = new Persistence<String>("D_ICC_ID", null, String.class);
    /**
     * D_MAC 设备 MAC 地址
     */
    @Deprecated
    public static final Persistence<String> D_MAC = new Persistence<String>("D_MAC", null, String.class);
    /**
     * D_ANDROID_ID 设备标识符 ANDROID_ID
     */
    public static final Persistence<String> D_ANDROID_ID = new Persistence<String>("D_ANDROID_ID", null, String.class);
    /**
     * D_G_UUID 设备 UUID
     */
    public static final Persistence<String> D_G_UUID = new Persistence<String>("D_G_UUID", null, String.class);

    @Deprecated
    public static final Persistence<String> O_IMEI = new Persistence<String>("O_IMEI", null, String.class);
    @Deprecated
    public static final Persistence<String> O_ICC_ID = new Persistence<String>("O_ICC_ID", null, String.class);
    /**
     * O_ANDROID_ID 设备标识符 ANDROID_ID
     */
    public static final Persistence<String> O_ANDROID_ID = new Persistence<String>("O_ANDROID_ID", null, String.class);
    public static final Persistence<String> O_ADS = new Persistence<String>("O_ADS", null, String.class);
    public static final Persistence<String> N_ANDROID_UPDATE_COUNT = new Persistence<String>("N_ANDROID_UPDATE_COUNT", null, String.class);
    public static final Persistence<Long> LAST_TIME_GET_APPS = new Persistence<Long>("LAST_TIME_GET_APPS", 0L, Long.class);
    public static final Persistence<Long> LAST_TIME_LAUNCH_STARTED = new Persistence<Long>("LAST_TIME_LAUNCH_STARTED", 0L, Long.class);
    /**
     * 是否经历过版本号 3.0.0 (不含) 之前的版本? true 经历过;
     */
    public static final Persistence<Boolean> IS_MIGRATED_BEFORE_3 = new Persistence<Boolean>("IS_MIGRATED_BEFORE_3", Boolean.FALSE, Boolean.class);
    public static final Persistence<String> LAST_P_C = new Persistence<String>("l_p_c", "", String.class);

    /**
     * This and the next three constants are the only built-in items with isolated set to true. Two
     * of them are saved under keys that differ from their field names: SWITCHER here and
     * I_EVENT_COUNT_L for I_EVENT_COUNT_LIMIT.
     */
    public static final Persistence<String> PERMISSION_SWITCHER = new Persistence<String>("SWITCHER", "", String.class, true);
    public static final Persistence<String> EMERGENCY_CLOUD_CONTROL = new Persistence<String>("EMERGENCY_CLOUD_CONTROL", "", String.class, true);
    public static final Persistence<String> CLOUD_CONTROL = new Persistence<String>("CLOUD_CONTROL", "", String.class, true);
    public static final Persistence<String> I_EVENT_COUNT_LIMIT = new Persistence<String>("I_EVENT_COUNT_L", "", String.class, true);
    /**
     * 共享JSON 持久化版本号
     */
    @Deprecated
    public static final Persistence<Long> PREFS_VERSION_SHARED = new Persistence<>("PREFS_V_SHARED", 0L, Long.class);

    /**
     * Items built through this constructor are never isolated.
     */
    private Persistence(String key, Type defaultValue, Class<Type> valueType) {
        this(key, defaultValue, valueType, false);
    }

    private Persistence(String key, Type defaultValue, Class<Type> valueType, boolean isolated) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.valueType = valueType;
        this.isolated = isolated;
    }

    /**
     * Builds items outside the fixed set, and every item made here is isolated.
     */
    public static <GType> Persistence<GType> createIsolatedPersistence(String key, GType defaultValue,
                                                                       Class<GType> valueType) {
        return new Persistence<>(key, defaultValue, valueType, true);
    }

    @Deprecated
    public static final boolean isShared(String key) {
        // Returns false for every key, which is why overlayJsonValue with shareRestrict set keeps
        // only PREFS_VERSION.
        return false;
    }

    public final boolean isIsolated() {
        return isolated;
    }
}

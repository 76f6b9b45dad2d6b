/*
 * Static helpers that read device and app facts, most of them caching the first usable result in
 * static fields. They cover a media DRM device ID, system properties read by reflection on
 * android.os.SystemProperties, the app version and signature digest, the locale, the GMT offset,
 * HarmonyOS detection, permission and root checks, and the radio version. Only isRoot guards its
 * cache with a lock.
 */
package com.renvozo.library.analytics.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaDrm;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public final class SystemUtils {
    /**
     * getMediaDrmID uses the first scheme when the device supports it and the second otherwise.
     */
    private static final UUID drmUuidPrimary = new UUID(-1301668207276963122L, -6645017420763422227L);
    private static final UUID drmUuidFallback = new UUID(-2129748144642739255L, 8654423357094679310L);

    /**
     * Attempt budget for getMediaDrmID while no ID has been obtained.
     */
    private static int mediaDrmRetries = 3;

    /**
     * Set only by a successful read and null until then.
     */
    private static String mediaDrmId;
    /**
     * null means not computed yet; sHarmonyOsCache follows the same rule, while the two String
     * caches below treat empty as not computed.
     */
    private static Boolean sRootCache = null;
    private static String sGmtOffsetCache = null;
    private static Boolean sHarmonyOsCache = null;
    private static String sHarmonyVersion = null;

    private static Class<?> sSystemPropertiesClass = null;
    private static Method sSystemPropertyGetMethod = null;


    /**
     * 获取 App 版本号
     */
    @Deprecated
    public static String getAppVersion(final Context appContext) {
        try {
            PackageManager pack_manager = appContext.getPackageManager();
            PackageInfo pack_info = pack_manager.getPackageInfo(appContext.getPackageName(), 0);
            return pack_info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Deprecated
    public static String getLanguage() {
        // Builds language_COUNTRY from the default locale, e.g. "zh_CN"; an empty country becomes
        // "UNKNOWN" ("en_UNKNOWN"), and an empty language returns null.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        if (TextUtils.isEmpty(language)) {
            return null;
        }

        if (TextUtils.isEmpty(country)) {
            country = "UNKNOWN";
        }

        return language + "_" + country;
    }

    @SuppressWarnings("deprecation")
    public static String getMediaDrmID() {
        // Once obtained, a non-empty ID is reused; a failure leaves it empty, so later calls
        // retry.
        if (!TextUtils.isEmpty(mediaDrmId)) {
            return mediaDrmId;
        }

        // Post-decrement: starting from 3, the check passes for 3, 2, 1 and 0, so at most four
        // attempts are made. After that, calls return the empty value without touching MediaDrm.
        if (mediaDrmRetries-- < 0) {
            return mediaDrmId;
        }
        android.media.MediaDrm drm = null;
        try {
            if (android.media.MediaDrm.isCryptoSchemeSupported(drmUuidPrimary)) {
                drm = new android.media.MediaDrm(drmUuidPrimary);
            } else {
                drm = new android.media.MediaDrm(drmUuidFallback);
            }

            byte deviceUniqueIdBytes[] = drm.getPropertyByteArray("deviceUniqueId");
            mediaDrmId = HexUtil.toHexString(deviceUniqueIdBytes);
            BaseLog.d("SystemUtils", "MediaDrmDeviceID=" + mediaDrmId);
        } catch (Throwable ex) {
            BaseLog.i("SystemUtils", "", ex);
        } finally {
            // The MediaDrm is closed even when reading failed; errors while closing are only
            // logged.
            try {
                if (drm != null) {
                    drm.close();
                }
            } catch (Throwable e) {
                BaseLog.i("SystemUtils", "", e);
            }
        }
        return mediaDrmId;

    }

    /**
     * The Class and its get Method are looked up once and reused. An empty property value, or any
     * reflection failure, yields defValue.
     */
    public static String getProp(String name, String defValue) {
        try {
            Class SystemProperties = sSystemPropertiesClass;
            Method SystemPropertyGet = sSystemPropertyGetMethod;
            if (SystemProperties == null || SystemPropertyGet == null) {
                SystemProperties = Class.forName("android.os.SystemProperties");
                SystemPropertyGet = SystemProperties.getDeclaredMethod("get", String.class);
                sSystemPropertiesClass = SystemProperties;
                sSystemPropertyGetMethod = SystemPropertyGet;
            }
            String value = (String) SystemPropertyGet.invoke(SystemProperties, name);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Throwable ex) {
            // ignore
        }
        return defValue;
    }

    /**
     * 获取应用数字证书
     *
     * @param context           上下文
     * @param invalidSignature  出错时返回的值
     * @return                  应用签名
     */
    @Deprecated
    public static String getSignature(final Context context, final String invalidSignature) {
        String sign = null;
        try {
            /* 通过包管理器获得指定包名包含签名的包信息 */
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            /* 获得证书数组 */
            Signature[] signs = packageInfo.signatures;
            // Only the first signature is digested with MD5; any exception, including an empty or
            // null array, returns invalidSignature.
            Signature sign_0 = signs[0];
            sign = Md5Util.generateMD5(sign_0.toByteArray());
        } catch (Exception e) {
            sign = invalidSignature;
        }

        return sign;
    }

    /**
     * 根据时区获取GMT偏移量
     *
     * @return GMT时区偏移
     */
    @Deprecated
    public static String getTimeZone_GMT() {
        if (!TextUtils.isEmpty(sGmtOffsetCache)) {
            return sGmtOffsetCache;
        }

        TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            // Integer division truncates toward zero, so +5:30 (19800000 ms) gives 5 and "GMT+5",
            // and -3:30 gives -3 and then "GMT-3". Daylight saving is ignored because only the raw
            // offset is read.
            int timeZone = tz.getRawOffset() / 1000 / 60 / 60; // 毫秒换算为小时
            char GMT = '+';
            if (timeZone < 0) {
                GMT = '-';
                timeZone *= -1;
            }
            // Cached for the life of the process, so a later change of the default time zone is
            // not seen.
            sGmtOffsetCache = "GMT" + GMT + timeZone;
        }
        return sGmtOffsetCache;
    }

    public static String harmonyOsv() {
        // An empty result is not cached, so a device without the property re-reads it on every
        // call.
        if (!TextUtils.isEmpty(sHarmonyVersion)) {
            return sHarmonyVersion;
        }
        String typeName = "hw_sc.build.platform.version";
        sHarmonyVersion = getProp(typeName, "");
        return sHarmonyVersion;
    }

    public static boolean isHarmonOs() {
        Boolean res = sHarmonyOsCache;
        if (res != null) {
            return res;
        }
        try {
            // Whether this class can be loaded alone decides the result, which is then cached.
            Class.forName("ohos.utils.system.SystemCapability");
            res = Boolean.TRUE;
        } catch (Exception ex) {
            res = Boolean.FALSE;
        }
        sHarmonyOsCache = res;
        return res;
    }

    /**
     * 权限检测
     *
     * @param context    context
     * @param permission permission
     * @return 是否拥有该权限：true-是；false-否。
     */
    public static boolean isPermissionEnable(final Context context, final String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }

        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isRoot(Context context) {
        boolean res = false;
        // The cache is read under the class lock, but the file probe runs outside it, so two first
        // calls may both probe before one stores its result.
        synchronized (SystemUtils.class) {
            Boolean sRootCache = SystemUtils.sRootCache;
            if (sRootCache != null) {
                return sRootCache;
            }
        }
        try {
            // Root is reported if su exists at any of these paths. An exception leaves res false,
            // and that false is cached as well.
            if ((!new File("/system/bin/su").exists()) &&
                    (!new File("/system/xbin/su").exists()) &&
                    (!new File("/sbin/su").exists()) &&
                    (!new File("/data/local/su").exists()) &&
                    (!new File("/data/local/bin/su").exists()) &&
                    (!new File("/data/local/xbin/su").exists()) &&
                    (!new File("/su/bin/su").exists()) &&
                    (!new File("/system/usr/we-need-root/su").exists()) &&
                    (!new File("/system/bin/failsafe/su").exists()) &&
                    (!new File("/system/bin/.ext/su").exists()) &&
                    (!new File("/system/sd/xbin/su").exists())) {
                res = false;
            } else {
                res = true;
            }
        } catch (Exception e) {
            BaseLog.e("SystemUtils", "", e);
        }

        synchronized (SystemUtils.class) {
            // This writes the static field, because the local of the same name was scoped to the
            // first block.
            sRootCache = res;
        }
        return res;
    }

    public static boolean unSupportedRadioVersion() {
        //基带版本号
        String radioVersion = android.os.Build.getRadioVersion();
        return TextUtils.isEmpty(radioVersion) || radioVersion.equals("1.0.0.0");
    }
}

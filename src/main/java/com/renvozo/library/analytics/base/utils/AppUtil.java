/*
 * Static helpers for process identity, package metadata, locale, time zone, vendor OS version and
 * process bitness. Most results are cached in static fields on first successful use: the process
 * name, locale, env digits, variant id and vendor version here, and package data in Holder.
 * Overloads that take a TeemoConfig return placeholder values unless the matching PrivacyControl
 * is on. Package lookups go through getPackageInfoSafe, which refreshes Holder as a side effect.
 */
package com.renvozo.library.analytics.base.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.R;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.bradalin.jni.Tu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class AppUtil {

    @SuppressLint("StaticFieldLeak")
    private static String cachedProcessName;

    /**
     * 0 means not resolved yet; once resolved it is 64 or 32.
     */
    private static int envDigits;

    /**
     * Replaced only when no locale is cached yet or a caller asks for refresh.
     */
    private static Locale cachedLocale;

    private static String variantId = "";

    /**
     * Limits how many times the variant resource is loaded while it stays empty.
     */
    private static int variantRetries = 2;

    /**
     * Asks the class loader, by reflection, where library "art" lives, and treats a path
     * containing "lib64" as 64-bit. If reflection fails, any supported ABI containing "arm64"
     * counts as 64-bit.
     */
    private static boolean is64BitRuntime(Context context) {
        try {
            ClassLoader loader = context.getApplicationContext().getClassLoader();
            Method findLibrary = ClassLoader.class.getDeclaredMethod("findLibrary",
                    String.class);
            Object arm64Path = findLibrary.invoke(loader, "art");
            return arm64Path instanceof String &&
                    ((String) arm64Path).contains("lib64");
        } catch (Exception e) {
            String[] abis = Build.SUPPORTED_ABIS;
            for (String abi : abis) {
                if (abi != null && abi.contains("arm64")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean checkCallingClientIsSelf(Context context) {
        // Inside a binder call this is the caller's uid; outside one it is this process's own uid.
        int callingUid = Binder.getCallingUid();
        String[] packages = context.getPackageManager().getPackagesForUid(callingUid);
        // True only when the first package of the calling uid equals this app's package name.
        return packages != null && packages.length > 0 && packages[0].equals(context.getPackageName());
    }

    public static String getCurrentProcessName(Context context) {
        // The cache flag is passed through, but the two-argument overload ignores it.
        return getCurrentProcessName(context, true);
    }

    public static int getEnvDigits(Context context) {
        // Returns early once resolved; while isProcessIn64Bit returns null, the result stays 0 and
        // the next call tries again.
        if (envDigits > 0) {
            return envDigits;
        }
        Boolean b = isProcessIn64Bit(context);
        if (b == null) {
            return envDigits;
        } else {
            envDigits = b ? 64 : 32;
            return envDigits;
        }
    }

    public static String[] getLanguageAndCountry(TeemoConfig config) {
        // Language and country are read only when the hardware-accessories privacy control is on,
        // and the locale is refreshed each time; a null config gives the "Non" pair.
        if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return getLanguageAndCountry(true);
        } else {
            return new String[]{"Non", "Non"};
        }
    }


    public static String getLanguageAndCountryCombine() {
        // Uses the cached locale, for example "en_US", or "Non_Non" when neither part is known.
        return getLanguageAndCountryCombine(false);
    }

    /**
     * 获得主进程名
     *
     * @return 成功获得则返回非空字符串，异常情况则返回空字符串，不会返回null（不要传null进来）
     */
    public static String getMainProcessName(Context context) {
        if (context == null) {
            BaseLog.w("AU", "gmpn ctx is null!");
            return "";
        }
        // Falls back to the package name when the application info has no process name.
        String mainProcessName = context.getApplicationInfo().processName;
        if (mainProcessName == null) {
            return context.getPackageName();
        }
        return mainProcessName;
    }

    public static String getSignatureMd5(Context context) {
        // Only a non-empty digest is cached, so a failed lookup is retried on the next call.
        if (!TextUtils.isEmpty(Holder.signatureMd5)) {
            return Holder.signatureMd5;
        }
        PackageInfo info = getPackageInfoSafe(context, PackageManager.GET_SIGNATURES);
        if (info == null) {
            return null;
        }
        Signature[] signatures = info.signatures;
        if (signatures == null || signatures.length < 1) {
            return null;
        }
        // Only the first signature is hashed.
        Signature sign = signatures[0];
        String md5 = Md5Util.generateMD5(sign.toByteArray());
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        Holder.signatureMd5 = md5;
        return md5;
    }

    public static String getSystemCountryCode(TeemoConfig config) {
        if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return AppUtil.getSystemCountryCode();
        } else {
            return "";
        }
    }

    public static String getTimeZoneGMT(TeemoConfig config) {
        if (config != null && config.isPrivacyControlOn(PrivacyControl.C_TIMEZONE)) {
            return getTimeZoneGMT();
        } else {
            return null;
        }
    }

    /**
     * @return variant缓存标记
     */
    public static String getVariantId(Context context) {
        String id = variantId;
        // A null context does not use up a try. Starting from 2, the check passes at 2, 1 and 0,
        // so the resource is loaded at most three times while it keeps coming back empty.
        if (id.isEmpty() && variantRetries >= 0 && context != null) {
            variantRetries--;
            id = context.getString(R.string.meitu_ci_variant_id);
            variantId = id;
            return id;
        }
        return id;
    }

    private static String vendorSystemVersion = "";
    private static int vendorVersionRetries = 2;

    /**
     * 获取厂商系统版本号
     */
    public static String getVendorSystemVersion() {

        if (!TextUtils.isEmpty(vendorSystemVersion)) {
            return vendorSystemVersion;
        }

        //限制重试次数
        if (vendorVersionRetries-- < 0) {
            vendorSystemVersion = "unknown";
            return "unknown";
        }

        String result = "";
        try {
            Tu configs = new Tu();
            // Upper-casing with Locale.US keeps the brand match independent of the device locale's
            // case rules.
            String manufacturer = Build.BRAND.toUpperCase(Locale.US);
            switch (manufacturer) {
                case "SAMSUNG":
                    result = configs.vsvr("ro.build.version.sep");
                    // Each brand case falls back to its next key when the previous result is null
                    // or only whitespace.
                    if (result == null || TextUtils.isEmpty(result.trim())) {
                        result = configs.vsvr("ro.build.PDA");
                    }
                    if (result == null || TextUtils.isEmpty(result.trim())) {
                        result = configs.vsvr("ro.build.version.incremental");
                    }
                    break;
                case "REALME":
                case "OPPO":
                    result = configs.vsvr("ro.build.version.opporom");
                    if (result == null || TextUtils.isEmpty(result.trim())) {
                        result = configs.vsvr("ro.build.version.oplusrom");
                    }
                    break;
                case "BLACKSHARK":
                case "XIAOMI":
                case "REDMI":
                    result = configs.vsvr("ro.mi.os.version.name");
                    if (result == null || TextUtils.isEmpty(result.trim())) {
                        result = configs.vsvr("ro.miui.ui.version.name");
                    }
                    break;
                case "HONOR":
                    result = configs.vsvr("ro.build.version.magic");
                    if (result == null || TextUtils.isEmpty(result.trim())) {
                        result = configs.vsvr("ro.build.version.emui");
                    }
                    break;
                case "LENOVO":
                case "ZUK":
                    result = configs.vsvr("ro.lenovo.series");
                    if (result == null || TextUtils.isEmpty(result.trim())) {
                        result = configs.vsvr("ro.build.version.incremental");
                    }
                    break;
                case "MEIZU":
                    result = configs.vsvr("ro.build.display.id");
                    break;
                case "NUBIA":
                    result = configs.vsvr("ro.build.rom.id");
                    if (result == null || TextUtils.isEmpty(result.trim())) {
                        result = configs.vsvr("ro.build.nubia.rom.code");
                    }
                    break;
                case "TDTECH":
                    result = configs.vsvr("ro.build.version.emui");
                    break;
                case "MOTOROLA":
                    result = configs.vsvr("ro.build.version.full");
                    if (result == null || TextUtils.isEmpty(result.trim())) {
                        result = configs.vsvr("ro.build.version.incremental");
                    }
                    break;
                case "IQOO":
                case "VIVO":
                    result = configs.vsvr("ro.vivo.os.version");
                    break;
                case "HUA_WEI":
                case "HUAWEI":
                    result = configs.vsvr("ro.build.version.emui");
                    break;
                case "ONEPLUS":
                    result = configs.vsvr("ro.build.version.opporom");
                    if (result == null || TextUtils.isEmpty(result.trim())) {
                        result = configs.vsvr("ro.build.version.oplusrom");
                    }
                    break;
                case "ASUS":
                    result = configs.vsvr("ro.build.asus.version");
                    if (result == null || TextUtils.isEmpty(result.trim())) {
                        result = configs.vsvr("ro.build.display.id");
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            BaseLog.d("AU", e + "");
        }
        // A found version is cached trimmed. An empty result returns "unknown" without caching it,
        // so a later call can try again.
        if (!TextUtils.isEmpty(result)) {
            vendorSystemVersion = result.trim();
            return vendorSystemVersion;
        }
        return "unknown";
    }

    public static int getVersionCode(Context context) {
        // 0 means not loaded. getPackageInfoSafe fills Holder as a side effect, so its return
        // value is not needed here.
        if (Holder.versionCode == 0) {
            if (context == null) {
                BaseLog.w("AU", "gvc ctx is null!");
                return 0;
            }
            getPackageInfoSafe(context, 0);
        }
        return Holder.versionCode;
    }

    /**
     * 获取当前APP的版本号
     *
     * @param context 用于获取
     * @return 当前APP版本号
     */
    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(Holder.versionName)) {
            if (context == null) {
                BaseLog.w("AU", "gvn ctx is null!");
                return "";
            }
            // Fills Holder.versionName through cacheInfo; if that still leaves it unset, Holder's
            // current value is returned.
            getPackageInfoSafe(context, 0);
        }
        return Holder.versionName;
    }

    public static boolean isMainProcess(Context context) {
        // Caching is on, and an unknown process name counts as the main process.
        return isMainProcess(context, true, true);
    }

    public static Boolean isProcessIn64Bit(Context context) {
        try {
            // Any exception maps to null, which getEnvDigits reads as "unknown".
            return Process.is64Bit();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    @SuppressLint({"DiscouragedPrivateApi", "PrivateApi"})
    public static String getCurrentProcessName(Context useless, boolean cache) {
        // Both parameters are ignored; the first non-null process name is kept for the life of the
        // process.
        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        cachedProcessName = Application.getProcessName();
        return cachedProcessName;
    }

    public static String getLanguageAndCountryCombine(boolean refresh) {
        String[] lc = getLanguageAndCountry(refresh);
        return lc[0] + "_" + lc[1];
    }

    /**
     * 判断当前应用是否处于主进程
     *
     * @return true表示应用处于主进程，false表示应用不处于主进程
     */
    public static boolean isMainProcess(Context context, boolean cache) {
        return isMainProcess(context, cache, true);
    }

    public static String getTimeZoneGMT() {
        String timeZoneInfo = null;
        try {
            TimeZone timeZone = TimeZone.getDefault();
            if (timeZone != null) {
                Date currentTime = new Date();
                //0时区时直接返回GMT+00:00
                if (timeZone.getOffset(currentTime.getTime()) == 0) {
                    return "GMT+00:00";
                } else {
                    // Uses the offset at the current instant, so daylight time is included; for
                    // example UTC+8 gives "GMT+08:00". Failures or a null default zone end with
                    // null.
                    SimpleDateFormat format = new SimpleDateFormat("'GMT'XXX", Locale.US);
                    format.setTimeZone(TimeZone.getDefault());
                    return format.format(currentTime);
                }
            }
        } catch (Throwable ignored) {
        }
        return timeZoneInfo;
    }

    public static boolean isMainProcess(Context context, boolean cache, boolean defaultRet) {
        String proc = getCurrentProcessName(context, cache);
        // A null or empty process name returns defaultRet without comparing names.
        if (proc == null || proc.length() <= 0) {
            return defaultRet;
        }
        String mainProcName = getMainProcessName(context);
        return mainProcName.equals(proc);
    }

    /**
     * 获得语言和国家代码。
     *
     * @param refresh 是否强制刷新。
     * @return 语言和国家组成的数组。
     */
    public static String[] getLanguageAndCountry(boolean refresh) {
        Locale locale = cachedLocale;
        if (locale == null || refresh) {
            locale = Locale.getDefault();
            cachedLocale = locale;
        }

        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Empty parts become the "Non" placeholder, so neither array slot is ever empty.
        language = TextUtils.isEmpty(language) ? "Non" : language;
        country = TextUtils.isEmpty(country) ? "Non" : country;
        return new String[]{language, country};
    }

    public static String getSystemCountryCode() {
        String[] lc = getLanguageAndCountry(false);
        String country = lc[1];
        // The "Non" placeholder is reported as "unknown".
        if (TextUtils.isEmpty(country) || TextUtils.equals(country, "Non")) {
            country = "unknown";
        }
        return country;
    }

    private static PackageInfo getPackageInfoSafe(Context context, int info) {
        if (context == null) {
            BaseLog.w("AU", "gpiafh ctx is null!");
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Every successful lookup overwrites Holder's package fields, whatever flags were
            // asked for; any exception gives null.
            PackageInfo result = pm.getPackageInfo(context.getPackageName(), info);
            Holder.cacheInfo(result);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readProcessCmdline() {
        int pid = Process.myPid();
        File statusFile = new File("/proc/" + pid + "/cmdline");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(statusFile));
            // cmdline arguments are NUL-separated, and trim removes trailing NUL characters. A
            // null line from readLine is caught and also gives null.
            return reader.readLine().trim();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtil.close(reader);
        }
    }

    @SuppressWarnings("unused")
    public static class Holder {
        static String signatureMd5;
        static int versionCode;
        static String versionName;
        static String packageName;

        private Holder() {
        }

        public static void cacheInfo(PackageInfo packageInfo) {
            // A null PackageInfo leaves the cached values as they were.
            if (packageInfo == null) {
                return;
            }
            packageName = packageInfo.packageName;
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        }

    }
}

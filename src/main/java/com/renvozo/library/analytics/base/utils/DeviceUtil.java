/*
 * Reads battery, CPU, screen, identifier, network and storage facts from Android APIs, system
 * files and reflection, and turns them into display strings, usually with a fixed fallback label
 * when a value can't be read. Many getters come in pairs: one takes a BaseTConfig and returns the
 * fallback unless the matching PrivacyControl switch is on, and the other reads the value
 * directly. Values that have been read successfully are kept in static fields, such as the battery
 * intent, CPU data, resolution, identifiers and MAC address, and later calls return them without
 * reading again. Some reads are limited by retry counters, and the advertising-id lookup is a
 * blocking binder call that returns empty on the main thread.
 */
package com.renvozo.library.analytics.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.analytics.base.storage.Persistence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * The interface works only as a namespace, because member classes of an interface are implicitly
 * public and static.
 */
public interface DeviceUtil {

    /**
     * Keeps one battery-changed intent in a static field and formats its extras. Every getter
     * below goes through getBatteryIntent, so its caching rules decide how fresh each value is.
     */
    final class BatteryUtil {
        /**
         * The snapshot that all battery getters share. It is written both by getBatteryIntent and
         * by setBatteryIntent, which is also the receiver callback, so it is volatile.
         */
        private static volatile Intent sIntent;
        /**
         * Wall-clock time of the last refresh attempt, used for the 30-second throttle in
         * getBatteryIntent.
         */
        private static long sIntentLastQueryTime = 0;
        /**
         * Created on the first refresh and reused afterwards, so each refresh registers the same
         * receiver object.
         */
        private static BroadcastReceiver broadcastReceiver;
        /**
         * When false, getBatteryIntent never registers a receiver and returns only what
         * setBatteryIntent stored, which may be null.
         */
        private static boolean receiverSwitch = true;
        /**
         * When true and a snapshot exists, the snapshot is returned without an age check, so its
         * freshness depends on setBatteryIntent being called from outside.
         */
        private static boolean receiverResident = false;
        /**
         * The percent pattern multiplies by 100, so 0.85 becomes "85%". The US symbols keep the
         * output the same in every device locale.
         */
        private static final DecimalFormat sDecimalFormat = new DecimalFormat("##0%", new DecimalFormatSymbols(Locale.US));
        /**
         * Formats the temperature with exactly one decimal place, for example 31.5.
         */
        private static final DecimalFormat sDecimalFormatTemperature = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));

        private BatteryUtil() {
        }

        /**
         * Returns its argument so the value can be stored and passed on in one call. The receiver
         * created in getBatteryIntent also calls this to record intents it gets.
         */
        public static Intent setBatteryIntent(Intent intent) {
            sIntent = intent;
            return intent;
        }

        /**
         * Returns -1 both when no snapshot is available and when the plug extra is absent.
         * Otherwise it returns the BatteryManager plug constant unchanged.
         */
        public static int getChargePlug(Context context) {
            Intent intent = getBatteryIntent(context);
            if (intent == null) {
                return -1;
            }
            return intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        }

        /**
         * This and the four getters that follow share one pattern: a null config or a disabled
         * hardware switch returns the fixed unknown label without touching the battery intent.
         */
        public static String getHealth(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getHealth(context);
            }
            return "未知状态";
        }

        public static String getLevel(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getLevel(context);
            }
            return "未知电量";
        }

        public static String getStatus(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getStatus(context);
            }
            return "未知状态";
        }

        public static String getTemperature(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getTemperature(context);
            }
            return "未知温度";
        }

        public static String getVoltage(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getVoltage(context);
            }
            return "未知电压";
        }

        /**
         * Only the CHARGING status counts. A FULL battery that is still plugged in returns false,
         * and so does a missing status extra, which reads as -1.
         */
        public static boolean isCharging(Context context) {
            Intent intent = getBatteryIntent(context);
            if (intent == null) {
                return false;
            }
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            return status == BatteryManager.BATTERY_STATUS_CHARGING;
        }

        public static void setReceiverResident(boolean receiverResident) {
            BatteryUtil.receiverResident = receiverResident;
        }

        public static void setReceiverSwitch(boolean receiverSwitch) {
            BatteryUtil.receiverSwitch = receiverSwitch;
        }

        /**
         * Checks run in this order: with the switch off, return the stored intent; if resident and
         * cached, return the cache; otherwise refresh when nothing is cached or the cache is older
         * than 30,000 ms. For example, with the last query at t=0 s, a call at t=20 s returns the
         * cache and a call at t=31 s registers again.
         */
        private static Intent getBatteryIntent(final Context context) {
            if (!receiverSwitch) {
                return sIntent;
            }

            if (sIntent != null && receiverResident) {
                return sIntent;
            }
            if (sIntent == null || System.currentTimeMillis() - sIntentLastQueryTime > 30 * 1000) {
                // The timestamp is set before registering. If registration throws while an older
                // intent is cached, no new attempt is made for 30 s. If nothing is cached, the
                // null check forces a retry on the next call.
                sIntentLastQueryTime = System.currentTimeMillis();
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                BroadcastReceiver receiver = broadcastReceiver;
                if (receiver == null) {
                    receiver = broadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            BatteryUtil.setBatteryIntent(intent);
                        }
                    };
                }
                try {
                    // Battery-changed is a sticky broadcast, so registerReceiver returns the
                    // latest intent at once. Unregistering straight away keeps the receiver from
                    // staying registered between refreshes.
                    sIntent = context.registerReceiver(receiver, ifilter);
                    context.unregisterReceiver(receiver);
                } catch (Throwable e) {
                    // A failed registration is only logged, and sIntent keeps whatever value it
                    // had before, possibly null.
                    BaseLog.e("BatteryUtil", "", e);
                }
                BaseLog.d("BatteryUtil", "getNowIntent:%s", sIntent);
            }
            return sIntent;
        }

        public static String getHealth(Context context) {
            Intent intent = getBatteryIntent(context);
            if (intent == null) {
                return "未知状态";
            }
            // A missing extra reads as HEALTH_UNKNOWN and, like any constant not listed here, for
            // example unspecified failure, falls through to the default label.
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    return "电池过热";
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    return "电池没电";
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    return "电压过高";
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    return "状态良好";
                case BatteryManager.BATTERY_HEALTH_COLD:
                    return "电池过冷";
                default:
                    return "未知状态";
            }
        }

        public static String getLevel(Context context) {
            Intent intent = getBatteryIntent(context);
            if (intent == null) {
                return "未知电量";
            }
            // The level is a fraction of the scale: level 45 with scale 50 gives 0.9, which the
            // percent format prints as "90%".
            int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            return sDecimalFormat.format((double) rawLevel / scale);
        }

        public static String getStatus(Context context) {
            Intent intent = getBatteryIntent(context);
            if (intent == null) {
                return "未知状态";
            }
            // Only charging, discharging and full get their own labels. NOT_CHARGING and a missing
            // extra both go to the default unknown label.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    return "充电状态";
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    return "放电状态";
                case BatteryManager.BATTERY_STATUS_FULL:
                    return "满电状态";
                default:
                    return "未知状态";
            }
        }

        public static String getTemperature(Context context) {
            Intent intent = getBatteryIntent(context);
            if (intent == null) {
                return "未知温度";
            }
            // The extra is in tenths of a degree Celsius, so 315 becomes 31.5 and is returned as
            // "31.5℃".
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            String temp = sDecimalFormatTemperature.format((double) temperature / 10);
            return temp + "℃";
        }

        public static String getVoltage(Context context) {
            Intent intent = getBatteryIntent(context);
            if (intent == null) {
                return "未知电压";
            }
            // The voltage extra is in millivolts and is passed through as an integer, so 4123
            // gives "4123mV".
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            return voltage + "mV";
        }
    }

    /**
     * Reads CPU facts lazily and keeps them in volatile statics. Processor name and core count
     * come from one /proc/cpuinfo pass, and the two frequencies each come from a sysfs file.
     */
    final class CpuUtil {
        private CpuUtil() {
        }

        /**
         * "GHz" is a literal suffix, and the 0.0 part rounds to one decimal, so 2.8416 prints as
         * "2.8GHz".
         */
        private static final DecimalFormat sDecimalFormat = new DecimalFormat("0.0GHz", new DecimalFormatSymbols(Locale.US));
        private static volatile String sProcessor = null;
        private static volatile String sNumberOfKernels = null;
        private static volatile String maxFreq = null;
        private static volatile String minFreq = null;

        /**
         * Returns early only when both processor and core count are cached. If cpuinfo has no
         * "processor" lines, the core count stays empty and the file is read again on every call.
         */
        private static void loadCpuInfo(Context context) {
            if (!TextUtils.isEmpty(sProcessor) && !TextUtils.isEmpty(sNumberOfKernels)) {
                return;
            }
            FileInputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                File file = new File("/proc/cpuinfo");
                if (!file.exists()) {
                    return;
                }
                inputStream = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                bufferedReader = new BufferedReader(inputStreamReader);

                String line = bufferedReader.readLine();
                String ps = null;
                String processor = null;
                int numberOfKernels = 0;
                while (line != null) {
                    if (ps == null) {
                        ps = line;
                    }
                    if (line.startsWith("processor")) {
                        // Each "processor" line counts as one core entry. Eight such lines give
                        // "8核".
                        ++numberOfKernels;
                    } else if (line.startsWith("Hardware")) {
                        // Splits on a colon followed by whitespace into at most two parts, so
                        // "Hardware\t: X" yields "X". A Hardware line without that separator
                        // leaves one element, pair[1] throws, and the catch below resolves from an
                        // empty name.
                        String[] pair = line.split(":\\s+", 2);
                        String value = pair[1];
                        if (value != null && value.length() > 0) {
                            processor = value;
                        }
                    }
                    line = bufferedReader.readLine();
                }
                // Resolved even when no Hardware line was found and processor is still null;
                // resolveProcessor then goes on to the build and property candidates.
                sProcessor = resolveProcessor(processor);
                if (numberOfKernels > 0) {
                    sNumberOfKernels = numberOfKernels + "核";
                }
            } catch (Throwable e) {
                // Any read or parse failure still produces a processor name through the fallback
                // chain. The core count is left unchanged.
                sProcessor = resolveProcessor("");
            } finally {
                // Closes the three readers from the outermost inward, whether the read succeeded,
                // returned early or threw.
                IoUtil.close(bufferedReader, inputStreamReader, inputStream);
            }
        }

        /**
         * Rejects empty, "unknown", and any value that equals one of the short names below in any
         * case. Longer strings pass, so "Qcom" is rejected but "SM8250" is accepted.
         */
        private static boolean isValidProcessor(String s) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
            if (TextUtils.equals("unknown", s)) {
                return false;
            }

            switch (s.toLowerCase(Locale.US)) {
                case "kirin":
                case "mt":
                case "s5e":
                case "sm":
                case "tegra":
                case "exynos":
                case "sc":
                case "gs":
                case "intel":
                case "qcom":
                case "unisoc":
                    return false;
                default:
                    return true;
            }
        }

        public static String getAbis(BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getAbis();
            }
            return "";
        }

        public static String getMaxFreq(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getMaxFreq(context);
            }
            return "未知频率";
        }

        public static String getMinFreq(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getMinFreq(context);
            }
            return "未知频率";
        }

        public static String getNumberOfKernels(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getNumberOfKernels(context);
            }
            return "未知数目";
        }

        public static String getProcessor(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getProcessor(context);
            }
            return "未知型号";
        }

        /**
         * Joins every supported ABI in preference order, for example "[arm64-v8a, armeabi-v7a]".
         */
        public static String getAbis() {
            return Arrays.toString(Build.SUPPORTED_ABIS);
        }

        /**
         * Only a successful parse is cached. A missing file, an unreadable file or a non-numeric
         * line returns the label and the file is read again on the next call.
         */
        public static String getMaxFreq(Context context) {
            if (!TextUtils.isEmpty(maxFreq)) {
                return maxFreq;
            }
            FileInputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
                if (!file.exists()) {
                    return "未知频率";
                }
                inputStream = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                bufferedReader = new BufferedReader(inputStreamReader);
                String line = bufferedReader.readLine();
                // cpufreq reports kilohertz, so dividing by 1E06 gives GHz: 2841600 becomes 2.8416
                // and is formatted as "2.8GHz". A null line makes parseLong throw, and the catch
                // returns the label.
                long hz = Long.parseLong(line);
                double ghz = hz / 1E06;
                maxFreq = sDecimalFormat.format(ghz);
                return maxFreq;
            } catch (Exception e) {
                return "未知频率";
            } finally {
                IoUtil.close(bufferedReader, inputStreamReader, inputStream);
            }
        }

        /**
         * Same flow as getMaxFreq but on the minimum-frequency file. For example, 300000 gives 0.3
         * and "0.3GHz".
         */
        public static String getMinFreq(Context context) {
            if (!TextUtils.isEmpty(minFreq)) {
                return minFreq;
            }
            FileInputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
                if (!file.exists()) {
                    return "未知频率";
                }
                inputStream = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                bufferedReader = new BufferedReader(inputStreamReader);
                String line = bufferedReader.readLine();
                long hz = Long.parseLong(line);
                double ghz = hz / 1E06;
                minFreq = sDecimalFormat.format(ghz);
                return minFreq;
            } catch (Exception e) {
                return "未知频率";
            } finally {
                IoUtil.close(bufferedReader, inputStreamReader, inputStream);
            }
        }

        /**
         * Triggers the cpuinfo pass if the data is not cached yet; core count and processor share
         * that single pass.
         */
        public static String getNumberOfKernels(Context context) {
            loadCpuInfo(context);

            if (TextUtils.isEmpty(sNumberOfKernels)) {
                return "未知数目";
            }
            return sNumberOfKernels;
        }

        public static String getProcessor(Context context) {
            loadCpuInfo(context);

            if (TextUtils.isEmpty(sProcessor)) {
                return "未知型号";
            }
            return sProcessor;
        }

        /**
         * Tries candidates in this order: the cpuinfo name if valid, SOC_MODEL on API 31+, then
         * ro.board.platform off the main thread. If none is valid, a non-empty SOC model wins,
         * then a non-empty platform, then Build.BOARD. For example, cpuinfo "Qcom" on API 33 with
         * SOC model "SM8550" returns "SM8550".
         */
        private static String resolveProcessor(String processor) {
            try {
                if (isValidProcessor(processor)) {
                    return processor;
                }
                String socModel = "";
                String boardPlatform = "";
                if (Build.VERSION.SDK_INT >= 31) {
                    socModel = Build.SOC_MODEL;
                    if (isValidProcessor(socModel)) {
                        return socModel;
                    }
                    // last candidate seen, returned if a later lookup fails
                    processor = socModel;
                }
                // The system-property lookup is skipped entirely when called on the main thread,
                // so there only the build fields are consulted.
                if (!ThreadUtils.isOnMainThread()) {
                    boardPlatform = SystemUtils.getProp("ro.board.platform", "");
                    if (isValidProcessor(boardPlatform)) {
                        return boardPlatform;
                    }
                    // Like the SOC model above, the platform value is kept as the fallback if a
                    // later step throws.
                    processor = boardPlatform;
                }
                // At this point no candidate passed validation, yet a non-empty SOC model is still
                // preferred over the platform and over Build.BOARD.
                if (!TextUtils.isEmpty(socModel)) {
                    return socModel;
                }
                if (!TextUtils.isEmpty(boardPlatform)) {
                    return boardPlatform;
                }
                return Build.BOARD;
            } catch (Throwable throwable) {
                BaseLog.d("cp", "" + throwable);
            }

            // Reached only when something above threw. It returns the last candidate assigned,
            // which may be the original cpuinfo name, the SOC model or the platform.
            return processor;
        }
    }

    /**
     * Returns Build fields behind the hardware privacy switch and works out the screen size once,
     * keeping it in a static field that both resolution overloads share.
     */
    final class HardwareUtil {
        /**
         * Cached "heightxwidth" string. Once set, both getResolution overloads return it before
         * any other check.
         */
        private static String resolution;

        /**
         * On API 31+ it creates a window context for the context's display and reads the maximum
         * window bounds, height first. Lower API levels and any exception give "0x0", which
         * getResolution treats as failure.
         */
        private static String getWindowResolution(Context context) {
            try {
                if (Build.VERSION.SDK_INT >= 31) {
                    Context windowContext = WindowContextUtil.createWindowContext(context, context.getDisplay());
                    final WindowManager wmContext = windowContext.getSystemService(WindowManager.class);
                    WindowMetrics maximumWindowMetrics = wmContext.getMaximumWindowMetrics();
                    int width = maximumWindowMetrics.getBounds().width();
                    int height = maximumWindowMetrics.getBounds().height();
                    return height + "x" + width;
                }
            } catch (Throwable throwable) {
            }

            return "0x0";
        }

        /**
         * The brand, fingerprint, model and OS-version getters all return an empty string unless
         * the config exists and the hardware switch is on.
         */
        public static String getDeviceBrand(BaseTConfig config) {
            String ret = "";
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                ret = Build.BRAND;
            }
            return ret;
        }

        public static String getDeviceFingerprint(BaseTConfig config) {
            String ret = "";
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                ret = Build.FINGERPRINT;
            }
            return ret;
        }

        public static String getDeviceModel(BaseTConfig config) {
            String ret = "";
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                ret = Build.MODEL;
            }
            return ret;
        }

        public static String getOSVersion(BaseTConfig config) {
            String ret = "";
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                ret = Build.VERSION.RELEASE;
            }
            return ret;
        }

        /**
         * The cached resolution is returned before the privacy check, so once any caller has
         * computed it, it is returned even with a null config or the switch off.
         */
        public static String getResolution(Context context, BaseTConfig config) {
            if (!TextUtils.isEmpty(resolution)) {
                return resolution;
            }
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getResolution(context);
            }
            return "0x0";
        }

        public static String getResolution(Context context) {
            if (!TextUtils.isEmpty(resolution)) {
                return resolution;
            }
            // Each early "0x0" return leaves the cache empty, so a later call tries again.
            if (context == null) {
                return "0x0";
            }
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return "0x0";
            }
            Display display = windowManager.getDefaultDisplay();
            if (display == null) {
                return "0x0";
            }
            // On API 31+ the window-metrics result is preferred and cached. A "0x0" from that path
            // drops through to the real display metrics.
            if (Build.VERSION.SDK_INT >= 31) {
                String resolution1 = getWindowResolution(context);
                if (!resolution1.equals("0x0")) {
                    resolution = resolution1;
                    return resolution;
                }
            }
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            int[] wh = getScreenPixelSize(metrics);
            // Height comes first: a portrait 1080×2400 screen is stored as "2400x1080".
            resolution = wh[1] + "x" + wh[0];
            return resolution;
        }

        /**
         * Returns [width, height]. The two non-compat pixel fields are read by reflection; if
         * either lookup or access fails, both entries fall back to the public widthPixels and
         * heightPixels. Null metrics give [0, 0].
         */
        private static int[] getScreenPixelSize(DisplayMetrics metrics) {
            int[] widthAndHeight = new int[2];
            if (metrics == null) {
                return widthAndHeight;
            }

            try {
                Class c = metrics.getClass();
                Field widthField = c.getDeclaredField("noncompatWidthPixels");
                widthField.setAccessible(true);
                widthAndHeight[0] = (int) widthField.get(metrics);

                Field heightField = c.getDeclaredField("noncompatHeightPixels");
                heightField.setAccessible(true);
                widthAndHeight[1] = (int) heightField.get(metrics);
            } catch (Exception e) {
                widthAndHeight[0] = metrics.widthPixels;
                widthAndHeight[1] = metrics.heightPixels;
            }

            return widthAndHeight;
        }
    }

    /**
     * Provides device and install identifiers behind privacy switches and keeps each one in a
     * volatile static once obtained. The deprecated telephony and serial getters return an empty
     * string.
     */
    final class IdentifyUtil {
        /**
         * Retry budget shared by both advertising-id getters. Each binder attempt decrements it,
         * and attempts stop once it is negative, so starting at 3 allows four attempts (3→2, 2→1,
         * 1→0, 0→-1). A missing permission sets it to -1 at once.
         */
        private static byte advertisingRetry = 3;
        /**
         * In-memory copy of the persisted install id, filled either by generation or by loading it
         * from storage.
         */
        private static volatile String guuid = "";
        private static volatile String advertisingId = "";
        private static volatile String simCountryCode = "";
        private static volatile String androidId = "";

        /**
         * Uses the SIM country if it has exactly two letters. Otherwise it uses the CDMA
         * operator's country on CDMA phones, or the network country on other phones, upper-cased
         * when it has two letters and "unknown" otherwise. A null context gives "" and a missing
         * TelephonyManager gives "unknown".
         */
        private static String getCountryIso(Context context) {
            if (context == null) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryIso = "unknown";
            if (tm != null) {
                countryIso = tm.getSimCountryIso();
                if (countryIso != null && countryIso.length() == 2) {
                    countryIso = countryIso.toUpperCase(Locale.US);
                } else {
                    int phoneType = tm.getPhoneType();

                    if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                        countryIso = getCdmaCountryIso();
                    } else {
                        countryIso = tm.getNetworkCountryIso();
                    }
                    if (countryIso != null && countryIso.length() == 2) {
                        countryIso = countryIso.toUpperCase(Locale.US);
                    } else {
                        countryIso = "unknown";
                    }
                }
            }
            return countryIso;
        }

        /**
         * Checks run in order: cached id, exhausted retries, privacy switch, then the AD_ID
         * permission. Only a missing permission disables later attempts; a disabled switch just
         * returns empty for this call.
         */
        public static String getAdvertisingId(Context context, BaseTConfig config) {
            if (!TextUtils.isEmpty(advertisingId)) {
                return advertisingId;
            }
            if (advertisingRetry < 0) {
                return "";
            }
            if (config == null || !config.isPrivacyControlOn(PrivacyControl.C_ADVERTISING_ID)) {
                return "";
            }
            if (!AndPermissionClient.isPermissionEnable(context, "com.google.android.gms.permission.AD_ID")) {
                advertisingRetry = -1;
                return "";
            }
            return getAdvertisingId(context);
        }

        /**
         * A cached Android ID is returned even when the switch is off. Otherwise a disabled switch
         * passes the caller's deviceId through unchanged.
         */
        public static String getAndroidId(Context context, String deviceId, BaseTConfig config) {
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
            if (config == null || !config.isPrivacyControlOn(PrivacyControl.C_ANDROID_ID)) {
                return deviceId;
            }
            return getAndroidId(context, deviceId);
        }

        /**
         * No cache here, but getSimCountryCode keeps the first non-empty country result.
         */
        public static String getCountryCode(Context context, BaseTConfig config) {
            if (config == null || !config.isPrivacyControlOn(PrivacyControl.C_COUNTRY_CODE)) {
                return "";
            }
            return getSimCountryCode(context);
        }

        /**
         * Passes create=false, so an existing id from memory or storage is reused and a new one is
         * made only when none exists.
         */
        public static String getGUUID(Context context, String did, BaseTConfig config) {
            return getGUUID(context, did, false, config);
        }

        @Deprecated
        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getHardwareSerialNumber(Context context) {
            return "";
        }

        @Deprecated
        public static String getICCID(Context context, String iccid, BaseTConfig config) {
            return "";
        }

        @Deprecated
        public static String getIMEI(Context context, String imei, BaseTConfig config) {
            return "";
        }

        @Deprecated
        public static String getIMEI2(Context context, String imei2, BaseTConfig config) {
            return "";
        }

        @Deprecated
        public static String getIMSI(Context context, String imsi, BaseTConfig config) {
            return "";
        }

        @Deprecated
        public static String getPseudoUniqueId() {
            return "";
        }

        /**
         * A non-empty result, including "unknown", is cached for the life of the process. The
         * empty string from a null context is not, so it is looked up again on the next call.
         */
        public static String getSimCountryCode(Context context) {
            if (!TextUtils.isEmpty(simCountryCode)) {
                return simCountryCode;
            }
            simCountryCode = getCountryIso(context);
            return simCountryCode;
        }

        /**
         * 检测是否root
         *
         * @param context context
         * @return 是否root
         */
        public static boolean isRoot(Context context) {
            return SystemUtils.isRoot(context);
        }

        /**
         * Reads ro.cdma.home.operator.numeric through SystemProperties.get by reflection and maps
         * its first three digits, the mobile country code, to an ISO code: "310004" gives 310 and
         * then "US". A null or short value throws, which is swallowed, and an unlisted code gives
         * "".
         */
        private static String getCdmaCountryIso() {
            String countryIso = "";
            try {
                Class<?> props = Class.forName("android.os.SystemProperties");
                Method method = props.getMethod("get", String.class);
                String cdmaOperator = (String) method.invoke(props, "ro.cdma.home.operator.numeric");
                String code = cdmaOperator.substring(0, 3);
                int mcc = Integer.parseInt(code);
                switch (mcc) {
                    case 204:
                        countryIso = "NL";
                        break;
                    case 232:
                        countryIso = "AT";
                        break;
                    case 247:
                        countryIso = "LV";
                        break;
                    case 255:
                        countryIso = "UA";
                        break;
                    case 262:
                        countryIso = "DE";
                        break;
                    case 283:
                        countryIso = "AM";
                        break;
                    case 310:
                    case 311:
                    case 312:
                    case 313:
                    case 316:
                        countryIso = "US";
                        break;
                    case 330:
                        countryIso = "PR";
                        break;
                    case 412:
                        countryIso = "AF";
                        break;
                    case 414:
                        countryIso = "MM";
                        break;
                    case 434:
                        countryIso = "UZ";
                        break;
                    case 440:
                        countryIso = "JP";
                        break;
                    case 450:
                        countryIso = "KR";
                        break;
                    case 455:
                        countryIso = "MO";
                        break;
                    case 460:
                        countryIso = "CN";
                        break;
                    case 466:
                        countryIso = "TW";
                        break;
                    case 470:
                        countryIso = "BD";
                        break;
                    case 505:
                        countryIso = "AU";
                        break;
                    case 530:
                        countryIso = "NZ";
                        break;
                    case 550:
                        countryIso = "FM";
                        break;
                    case 619:
                        countryIso = "SL";
                        break;
                    case 634:
                        countryIso = "SD";
                        break;
                    case 722:
                        countryIso = "AR";
                        break;
                    case 724:
                        countryIso = "BR";
                        break;
                    case 730:
                        countryIso = "CL";
                        break;
                    case 734:
                        countryIso = "VE";
                        break;
                    case 746:
                        countryIso = "GY";
                        break;
                    case 748:
                        countryIso = "UY";
                        break;
                    default:
                        countryIso = "";
                }
            } catch (Throwable throwable) {
            }
            return countryIso;
        }

        /**
         * Rejects null, empty and the all-zero UUID string.
         */
        public static boolean isValidAdvertisingId(String adId) {
            return !TextUtils.isEmpty(adId)
                    && !adId.equals("00000000-0000-0000-0000-000000000000");
        }

        /**
         * Builds "a0", then the hex CRC32 of the lower-cased MD5 hex of the prefixed random UUID,
         * then "-" and the UUID. The CRC hex has no zero padding, so 0x1abcd becomes "1abcd" and
         * the length varies. The result is stored through the config's storage manager and cached,
         * so config must be non-null.
         */
        private static String generateGuuid(BaseTConfig config) {
            UUID uuid = UUID.randomUUID();
            String baseUUID = uuid.toString();
            CRC32 crc32 = new CRC32();
            String cString = "tatstm01" + baseUUID;
            String md5Hex = Md5Util.generateMD5(cString);
            crc32.update(md5Hex.toLowerCase(Locale.US).getBytes(StandardCharsets.UTF_8));
            String guuid = "a0" + Long.toHexString(crc32.getValue()) + "-" + baseUUID;
            BaseLog.d("DeviceUtil", "guuid ->" + guuid);
            config.getStorageManager().put(Persistence.D_G_UUID, guuid);
            IdentifyUtil.guuid = guuid;
            return guuid;
        }

        /**
         * With create=true a new id always replaces the stored one. Otherwise it tries memory,
         * then storage, and generates only if both are empty. A null config returns did, and so
         * does any exception during generation or storage.
         */
        public static String getGUUID(Context context, String did, boolean create, BaseTConfig config) {
            try {
                String guuid = "";
                if (config != null) {
                    if (create) {
                        guuid = generateGuuid(config);
                    } else {
                        guuid = IdentifyUtil.guuid;
                        if (TextUtils.isEmpty(guuid)) {
                            guuid = config.getStorageManager().get(Persistence.D_G_UUID);
                            if (TextUtils.isEmpty(guuid)) {
                                guuid = generateGuuid(config);
                            } else {
                                IdentifyUtil.guuid = guuid;
                            }
                        }
                    }
                } else {
                    guuid = did;
                }
                return guuid;
            } catch (Exception e) {
            }
            return did;
        }

        @Deprecated
        public static String getICCID(Context context, String iccid) {
            return "";
        }

        @Deprecated
        public static String getIMEI(Context context, String imei) {
            return "";
        }

        @Deprecated
        public static String getIMEI2(Context context, String imei2) {
            return "";
        }

        @Deprecated
        public static String getIMSI(Context context, String imsi) {
            return "";
        }

        /**
         * Uses the cached value first, then Settings.Secure. An empty ID or an all-digit ID that
         * is zero or less returns the fallback and is not cached. An ID that isn't a decimal
         * number makes parseLong throw, which is ignored, so an ID like "a1b2c3" is cached.
         */
        public static String getAndroidId(Context context, String androidId) {
            if (!TextUtils.isEmpty(IdentifyUtil.androidId)) {
                return IdentifyUtil.androidId;
            }
            try {
                String android_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(android_id)) {
                    return androidId;
                }
                try {
                    long aDid = Long.parseLong(android_id);
                    if (aDid <= 0) {
                        return androidId;
                    }
                } catch (Throwable e) {
                }
                IdentifyUtil.androidId = android_id;
            } catch (Throwable e) {
            }
            if (!TextUtils.isEmpty(IdentifyUtil.androidId)) {
                return IdentifyUtil.androidId;
            }

            return androidId;
        }

        /**
         * Returns "" on a thread without a Looper or on the main thread, because the call below
         * blocks. Otherwise it spends one retry, binds to the advertising-id service, waits for
         * its binder and reads the id through a raw transaction.
         */
        public static String getAdvertisingId(Context context) {
            try {
                if (!TextUtils.isEmpty(advertisingId)) {
                    return advertisingId;
                }
                if (advertisingRetry < 0) {
                    return "";
                }
                if (Looper.myLooper() == null) {
                    return "";
                }
                if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                    return "";
                }
                advertisingRetry--;
                final Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                intent.setPackage("com.google.android.gms");

                // Passes the binder from onServiceConnected to the waiting caller through a queue
                // holding one element. getBinder may be called only once per instance; a second
                // call throws IllegalStateException.
                class AdvertisingConnection implements ServiceConnection {
                    private boolean connected = false;
                    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

                    public IBinder getBinder() throws InterruptedException {
                        if (this.connected) {
                            throw new IllegalStateException();
                        } else {
                            this.connected = true;
                            // Waits at most 1000 ms. After a timeout the result is null, the
                            // transaction in getId then throws and returns null, and the id check
                            // below rejects that null.
                            return this.binderQueue.poll(1000L, TimeUnit.MILLISECONDS);
                        }
                    }

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        try {
                            this.binderQueue.put(service);
                        } catch (Throwable e) {
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }

                // Makes calls on the service binder by hand: each call writes the interface token,
                // sends a transaction code, and uses readException to rethrow any error the remote
                // side reports.
                class AdvertisingInterface implements IInterface {
                    private IBinder binder;

                    public AdvertisingInterface(IBinder pBinder) {
                        this.binder = pBinder;
                    }

                    @Override
                    public IBinder asBinder() {
                        return this.binder;
                    }

                    public String getId() {
                        final Parcel dataParcel = Parcel.obtain();
                        final Parcel replyParcel = Parcel.obtain();
                        try {
                            dataParcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                            // Transaction code 1 returns the id as a string. Any failure is logged
                            // and turned into null instead of being thrown.
                            this.binder.transact(1, dataParcel, replyParcel, 0);
                            replyParcel.readException();
                            return replyParcel.readString();
                        } catch (Exception e) {
                            BaseLog.d("ga", "" + e);
                            return null;
                        } finally {
                            replyParcel.recycle();
                            dataParcel.recycle();
                        }
                    }

                    /**
                     * Transaction code 2 sends the token and an int 1 and reads one int back; any
                     * non-zero value means true. Both parcels are recycled even if a
                     * RemoteException escapes.
                     */
                    public boolean isTrackingLimited() throws RemoteException {
                        final Parcel data = Parcel.obtain();
                        final Parcel reply = Parcel.obtain();
                        boolean limitAdTracking = false;
                        try {
                            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                            data.writeInt(1);
                            this.binder.transact(2, data, reply, 0);
                            reply.readException();
                            limitAdTracking = 0 != reply.readInt();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                        return limitAdTracking;
                    }
                }
                final AdvertisingConnection adConn = new AdvertisingConnection();

                // If bindService refuses, the IOException goes to the outer catch, which logs it
                // and returns "".
                if (context.bindService(intent, adConn, Context.BIND_AUTO_CREATE)) {
                    try {
                        final AdvertisingInterface adInterface = new AdvertisingInterface(adConn.getBinder());
                        String advertId = adInterface.getId();
                        // An invalid id is turned into an exception so that the finally unbinds
                        // and the outer catch returns "", with the retry already spent.
                        if (!isValidAdvertisingId(advertId)) {
                            throw new IllegalStateException("" + advertId);
                        }
                        advertisingId = advertId;
                        return advertisingId;
                    } finally {
                        context.unbindService(adConn);
                    }
                } else {
                    throw new IOException("Google Play connection failed");
                }
            } catch (Throwable throwable) {
                BaseLog.d("ga", throwable.toString());
            }
            return "";
        }
    }

    /**
     * Reads carrier, network type and the Wi-Fi MAC address behind privacy switches, caching the
     * MAC once found. Network checks go to NetworkFor5GUtil.
     */
    final class NetworkUtil {
        static boolean checkActiveNetwork = true;
        private static volatile String macAddress = "";
        /**
         * Retry budget for MAC scans: each scan decrements it, and scans stop once it is negative,
         * giving four scans from 3.
         */
        private static volatile byte macRetryCount = 3;

        /**
         * The carrier argument is the fallback. It comes back unchanged when the switch is off or
         * the lookup fails.
         */
        public static String getCarrier(Context context, String carrier, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_NETWORK_TYPE)) {
                return getCarrier(context, carrier);
            }
            return carrier;
        }

        @Deprecated
        public static String getLanIp(Context context, String lanIp) {
            return lanIp;
        }

        /**
         * A cached MAC is returned before the privacy check. Otherwise a disabled switch returns
         * the caller's value.
         */
        @Deprecated
        public static String getMacAddress(Context context, String macAddress, BaseTConfig config) {
            if (!TextUtils.isEmpty(NetworkUtil.macAddress)) {
                return NetworkUtil.macAddress;
            }
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_MAC_ADDR)) {
                return getMacAddress(context, macAddress);
            }
            return macAddress;
        }

        public static String getNetworkType(final Context context, String networkType, BaseTConfig config) {
            if (null == config || !config.isPrivacyControlOn(PrivacyControl.C_NETWORK_TYPE)) {
                return networkType;
            }
            return getNetworkType(context, networkType);
        }

        public static boolean isNetworkEnable(final Context context) {
            return NetworkFor5GUtil.isNetworkEnable(context);
        }

        public static void setCheckActiveNetwork(boolean enable) {
            NetworkUtil.checkActiveNetwork = enable;
        }

        /**
         * The operator name replaces the fallback only when the SIM is ready and the name is
         * non-null. A missing TelephonyManager throws inside the try and the fallback is returned.
         */
        public static String getCarrier(final Context context, String carrier) {
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                switch (telephonyManager.getSimState()) {
                    case TelephonyManager.SIM_STATE_READY: {
                        final String operator = telephonyManager.getNetworkOperatorName();
                        if (null != operator) {
                            carrier = operator;
                        }
                    }
                    break;
                }
            } catch (Exception e) {
            }
            return carrier;
        }

        public static String getNetworkType(Context context, String networkType) {
            return NetworkFor5GUtil.getNetworkType(context, networkType);
        }

        /**
         * Returns the caller's value when either context or config is null, and otherwise hands it
         * to the two-argument overload.
         */
        @Deprecated
        public static String getLanIp(final Context context, String lanIp, BaseTConfig config) {
            if (null == context || null == config) {
                return lanIp;
            }
            return getLanIp(context, lanIp);
        }

        /**
         * On API 31 (S) and above it returns the fallback without scanning or spending a retry.
         * Below that it spends one retry and scans every interface named "wlan0", ignoring case.
         */
        @Deprecated
        public static String getMacAddress(final Context context, String macAddress) {
            try {
                if (!TextUtils.isEmpty(NetworkUtil.macAddress)) {
                    return NetworkUtil.macAddress;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    return macAddress;
                }
                if (macRetryCount < 0) {
                    return macAddress;
                }
                macRetryCount--;
                final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    final NetworkInterface element = interfaces.nextElement();
                    if ("wlan0".equalsIgnoreCase(element.getName())) {
                        final byte[] hardwareAddress = element.getHardwareAddress();
                        if (null == hardwareAddress || hardwareAddress.length == 0) {
                            continue;
                        }
                        final StringBuilder builder = new StringBuilder();
                        for (byte b : hardwareAddress) {
                            // Each byte is written as two upper-case hex digits and a colon, and
                            // the trailing colon is removed, so bytes 0x0A, 0xFF give "0A:FF". A
                            // negative byte formats as its unsigned value.
                            builder.append(String.format("%02X:", b));
                        }
                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        // If several interfaces match, the last one scanned overwrites earlier
                        // results.
                        NetworkUtil.macAddress = builder.toString();
                    }
                }
                if (!TextUtils.isEmpty(NetworkUtil.macAddress)) {
                    return NetworkUtil.macAddress;
                }
            } catch (Exception e) {
            }
            return macAddress;
        }
    }

    /**
     * Reports memory and storage sizes in kilobytes as two-element string arrays {total,
     * available}. An entry keeps an unknown label when it can't be read.
     */
    final class StorageUtil {

        private StorageUtil() {
        }

        /**
         * The config is ignored here, and the same holds for getRomInfo with config. Both delegate
         * straight to the overload without a config.
         */
        public static String[] getRamInfo(Context context, BaseTConfig config) {
            return getRamInfo(context);
        }

        public static String[] getRomInfo(Context mContext, BaseTConfig config) {
            return getRomInfo(mContext);
        }

        /**
         * Despite its name, it reads RAM from ActivityManager.MemoryInfo and converts bytes to KB:
         * a totalMem of 8,000,000,000 gives 7,812,500. Each entry stays -1 when it can't be read.
         */
        public static long[] getRomInfoLong(final Context context) {
            long total = -1;
            long aval = -1;

            long[] result = {total, aval};

            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                total = mi.totalMem;
                aval = mi.availMem;
                result[0] = total / 1024;
                result[1] = aval / 1024;
            } catch (Throwable e) {
            }
            // Falls back to the first line of /proc/meminfo only when no positive total was
            // obtained. "MemTotal: 7812500 kB" splits into three tokens and fills only the total.
            if (total <= 0) {
                RandomAccessFile reader = null;
                try {
                    reader = new RandomAccessFile("/proc/meminfo", "r");
                    String line = reader.readLine();
                    String[] arrs = line.split("\\s+");
                    if (arrs.length > 2) {
                        if ("kB".equalsIgnoreCase(arrs[2])) {
                            result[0] = Long.parseLong(arrs[1]);
                        }
                    }
                } catch (Throwable e) {
                } finally {
                    IoUtil.close(reader);
                }
            }
            return result;
        }

        /**
         * Returns a fresh array of two unknown labels unless the config exists and the hardware
         * switch is on.
         */
        public static String[] getSDCardInfo(Context context, BaseTConfig config) {
            String[] sdCardInfo = {"未知大小", "未知大小"};
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getSDCardInfo(context);
            }
            return sdCardInfo;
        }

        /**
         * 获取内存大小
         *
         * @param mContext
         * @return 单位KB
         */
        public static String[] getRamInfo(final Context mContext) {
            // Only positive values replace the labels, so a -1 from getRomInfoLong keeps the
            // unknown label in that position.
            String[] ramInfo = {"未知大小", "未知大小"};
            final long[] result = getRomInfoLong(mContext);
            try {
                if (result[0] > 0) {
                    ramInfo[0] = String.valueOf(result[0]);
                }
                if (result[1] > 0) {
                    ramInfo[1] = String.valueOf(result[1]);
                }
            } catch (Throwable throwable) {
            }

            return ramInfo;
        }

        /**
         * 获取内存大小
         *
         * @param mContext
         * @return 单位KB
         */
        public static String[] getRomInfo(final Context mContext) {
            // Measures the data partition. The File sizes are in bytes and are divided by 1024. If
            // either is not positive, the code throws on purpose to reach the StatFs path. If the
            // data directory itself could not be read, path is null, StatFs fails, and the outer
            // catch keeps the labels.
            String[] romInfo = {"未知大小", "未知大小"};
            try {
                File path = null;
                long total = -1;
                long free = -1;
                try {
                    path = Environment.getDataDirectory();
                    total = path.getTotalSpace();
                    free = path.getUsableSpace();
                    if (total > 0 && free > 0) {
                        total /= 1024;
                        free /= 1024;

                        romInfo[0] = "" + total;
                        romInfo[1] = "" + free;
                    } else {
                        throw new UnsupportedOperationException("file can not get value");
                    }
                } catch (Throwable throwable) {
                    final StatFs stat = new StatFs(path.getAbsolutePath());
                    final long blockSize = stat.getBlockSizeLong();
                    final long totalBlocks = stat.getBlockCountLong();
                    final long availableBlocks = stat.getAvailableBlocksLong();

                    // Block size times block count gives bytes before dividing: 4096 × 1,000,000 =
                    // 4,096,000,000, which is 4,000,000 KB.
                    romInfo[0] = "" + (blockSize * totalBlocks / 1024);
                    romInfo[1] = "" + (blockSize * availableBlocks / 1024);
                }
            } catch (Throwable e) {
            }
            return romInfo;
        }

        public static String[] getSDCardInfo(Context context) {
            String[] sdCardInfo = {"未知大小", "未知大小"};

            try {
                // Counts external storage only when its state is exactly mounted. Other states
                // give the no-card label, and any exception gives the no-permission label in both
                // entries.
                boolean bSDcardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                if (bSDcardExist) {
                    File pathFile = Environment.getExternalStorageDirectory();
                    StatFs statfs = new StatFs(pathFile.getAbsolutePath());
                    long blockSize = statfs.getBlockSizeLong();
                    long totalBlocks = statfs.getBlockCountLong();
                    long availableBlocks = statfs.getAvailableBlocksLong();

                    // The same block arithmetic as the data-partition fallback: blocks times block
                    // size gives bytes, and dividing by 1024 gives KB.
                    sdCardInfo[0] = "" + (totalBlocks * blockSize / 1024);
                    sdCardInfo[1] = "" + (availableBlocks * blockSize / 1024);
                } else {
                    sdCardInfo[0] = "没有SD卡";
                    sdCardInfo[1] = "没有SD卡";
                }
            } catch (Exception e) {
                sdCardInfo[0] = "没有SD卡权限";
                sdCardInfo[1] = "没有SD卡权限";
            }

            return sdCardInfo;
        }
    }
}

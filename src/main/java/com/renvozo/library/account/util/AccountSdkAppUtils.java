package com.renvozo.library.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device and app facts sent with the account requests. The host may set the device values through
 * MTAccount.setGid / setDeviceMessage; otherwise they are read from the system.
 */
public class AccountSdkAppUtils {
    public static volatile String mGid;
    public static volatile String mClientModel;
    public static volatile String mClientNetwork;
    public static volatile String mClientOperator;
    public static volatile String mClientOs;
    private static volatile String sAccountUuid;
    private static volatile String sVersionName;

    public static String getGid() {
        return mGid == null ? "" : mGid;
    }

    /** A random id for this install, kept for the life of the process. */
    public static synchronized String getAccountUUId() {
        if (sAccountUuid == null) {
            sAccountUuid = UUID.randomUUID().toString();
        }
        return sAccountUuid;
    }

    public static String getClientModel() {
        return mClientModel != null ? mClientModel : Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getClientSDK() {
        return mClientOs != null ? mClientOs : String.valueOf(Build.VERSION.SDK_INT);
    }

    /** The nickname as shown; null shows as empty. */
    public static String getEncodeNickName(String nickName) {
        return nickName == null ? "" : nickName;
    }

    public static String getMetaStringValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            AccountSdkLog.e(e.toString(), e);
            return "";
        }
    }

    public static String getAppName(Activity activity) {
        return String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
    }

    public static String getApkVersionName() {
        return sVersionName == null ? "" : sVersionName;
    }

    /** Reads the app's version and the network type once the application is there. */
    public static void initNetworkType(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AccountSdkLog.e(e.toString(), e);
        }
        mClientNetwork = readNetworkType(context);
    }

    public static String getNetWorkType(Context context) {
        if (mClientNetwork != null) {
            return mClientNetwork;
        }
        return readNetworkType(context);
    }

    private static String readNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return "";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "mobile" : "";
    }

    public static String getSimOperatorInfo(Context context) {
        if (mClientOperator != null) {
            return mClientOperator;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return TextUtils.isEmpty(name) ? "" : name;
    }
}

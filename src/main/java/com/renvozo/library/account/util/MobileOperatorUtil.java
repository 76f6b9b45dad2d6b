/*
 * Works out the mobile operator of the device's SIM and keeps it in a static cache.
 * getMobileOperator fills the cache through getOperatorType. When logging is enabled,
 * getOperatorType first logs whether three network permissions are granted. It then maps the SIM
 * operator code through getRealMobileOperator and turns any exception into null.
 */
package com.renvozo.library.account.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.account.open.MobileOperator;

import androidx.core.content.PermissionChecker;

public class MobileOperatorUtil {

    /**
     * Shared cache. It is written only inside the synchronized getMobileOperator and stays null
     * until a lookup has found an operator.
     */
    private static MobileOperator mobileOperator;

    // Returns true when the permission is NOT granted.
    private static boolean checkSelfPermission(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the cache without locking or looking anything up, so it returns null until
     * getMobileOperator has succeeded at least once.
     */
    public static MobileOperator getCacheMobileOperator() {
        return mobileOperator;
    }

    public static MobileOperator getMobileOperator(Context context) {
        return getMobileOperator(context, false);
    }

    public static MobileOperator getOperatorType(Context context) {
        try {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                // These permission checks only log. A missing permission does not stop the lookup
                // that follows.
                if (checkSelfPermission(context, Manifest.permission.INTERNET)) {
                    AccountSdkLog.e("No Internet permission!");
                } else {
                    AccountSdkLog.i("android.permission.INTERNET is granted !");
                }
                if (checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                    AccountSdkLog.e("No Permission " + Manifest.permission.ACCESS_NETWORK_STATE);
                } else {
                    AccountSdkLog.i("android.permission.ACCESS_NETWORK_STATE is granted !");
                }
                if (checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    AccountSdkLog.e("No Permission " + Manifest.permission.ACCESS_WIFI_STATE);
                } else {
                    AccountSdkLog.i("android.permission.ACCESS_WIFI_STATE is granted !");
                }
            }

            MobileOperator mobileOperator = getRealMobileOperator(context);

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("getMobileOperator result :" + mobileOperator);
            }
            return mobileOperator;
        } catch (Exception e) {
            return null;
        }
    }

    private static MobileOperator getRealMobileOperator(Context context) {
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = telManager.getSimOperator();
        AccountSdkLog.d("getRealMobileOperator " + sim);
        // An empty or null operator code yields null before the switch is reached.
        if (TextUtils.isEmpty(sim)) {
            return null;
        }
        // Only the listed codes are recognised, grouped into three operators. Any other code
        // returns null.
        switch (sim) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return MobileOperator.CMCC;
            case "46001":
            case "46006":
            case "46009":
                return MobileOperator.CUCC;
            case "46003":
            case "46005":
            case "46011":
                return MobileOperator.CTCC;
            default:
                return null;
        }
    }

    public static synchronized MobileOperator getMobileOperator(Context context, boolean refresh) {
        // A null result stays in the cache as null, so every later call retries the lookup until
        // an operator is found. Passing refresh as true forces a new lookup even when an operator
        // is cached.
        if (mobileOperator == null || refresh) {
            mobileOperator = getOperatorType(context);
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("Mobile Operator is : " + mobileOperator);
        }
        return mobileOperator;
    }
}

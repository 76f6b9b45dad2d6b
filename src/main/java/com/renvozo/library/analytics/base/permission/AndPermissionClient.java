/*
 * Decides whether a network request may run, and answers Android permission checks through a
 * per-process cache of granted permissions. allowRequestWithMainNetwork adds a main-process check
 * before allowRequestWithNetwork. That method checks the config, then the NETWORK switcher, then
 * either live connectivity or the INTERNET permission. The permission path goes through
 * isPermissionEnable and checkPermission. Granted results stay in a static set until clearCache
 * empties it.
 */
package com.renvozo.library.analytics.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.NetworkFor5GUtil;

import java.util.HashSet;
import java.util.Set;

import device.LegacyIdHelper;
import device.WebLoadState;

/**
 * Helper class for determine  if a specific permission can be used。
 */
public class AndPermissionClient {

    private AndPermissionClient() {

    }

    /**
     * Holds only permissions that were granted. Denials are never stored, so they are asked of the
     * system again on every call.
     */
    private static final Set<String> grantedPermissions = new HashSet<>(4);

    public static boolean allowRequestWithMainNetwork(final BaseTConfig tC, String tag) {
        if (!tC.isInMainProcess()) {
            BaseLog.d(tag, "Cancel refresh current isn't main process.");
            return false;
        }

        return allowRequestWithNetwork(tC, tag);
    }

    public static boolean allowRequestWithNetwork(final BaseTConfig tC, String tag) {
        if (tC == null) {
            BaseLog.d(tag, "tC is null");
            return false;
        }

        if (!tC.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.d(tag, "Cancel refresh current NETWORK switcher Off.");
            return false;
        }

        final Context context = tC.getContext();
        // With the network-type privacy control on, the answer depends on current connectivity.
        // With it off, only the INTERNET permission is checked, and that result is returned
        // directly.
        if (tC.isPrivacyControlOn(PrivacyControl.C_NETWORK_TYPE)) {
            if (!NetworkFor5GUtil.isNetworkEnable(context)) {
                BaseLog.d(tag, "Cancel refresh current miss network.");
                return false;
            }
        } else {
            return isPermissionEnable(context, Manifest.permission.INTERNET);
        }
        return true;
    }

    public static int checkPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("permission is null");
        }
        // A cached grant skips the system call, so a permission revoked later still reads as
        // granted until clearCache runs.
        if (grantedPermissions.contains(permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }
        final int canUseResult = context.checkSelfPermission(permission);
        if (canUseResult == PackageManager.PERMISSION_GRANTED) {
            grantedPermissions.add(permission);
        }
        return canUseResult;
    }

    public static void clearCache() {
        grantedPermissions.clear();
    }

    public static boolean isPermissionEnable(final Context context, String permission) {
        return checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Ignores its argument and returns a new instance on each call.
     */
    @Deprecated
    public static WebLoadState with(final Context context) {
        return new LegacyIdHelper();
    }

    @Deprecated
    public static WebLoadState with(final Activity activity) {
        return new LegacyIdHelper();
    }

}

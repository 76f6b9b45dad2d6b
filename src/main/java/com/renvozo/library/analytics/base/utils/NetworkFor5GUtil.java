/*
 * Classifies the current connection as a string such as "WIFI", "4G" or "5G", and decides whether
 * the network is usable. An injected INetExternalTool, when set, is preferred over the platform
 * queries. The built-in path checks permissions, asks the active NetworkInfo first, and uses
 * NetworkCapabilities only when that answer is empty. Mobile subtypes map to 2G/3G/4G/5G. For LTE,
 * the telephony service is queried for the default data subscription and its ServiceState text is
 * scanned for an active NR state, so LTE with NR active reports "5G".
 */
package com.renvozo.library.analytics.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.network.INetExternalTool;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;

import java.lang.reflect.Method;

/**
 * 获取当前网络类型
 */
public final class NetworkFor5GUtil {
    public static final String NETWORK_TYPE_ETHERNET = "ethernet";
    public static final String NETWORK_TYPE_OTHER = "other";
    public static final String NETWORK_TYPE_VPN = "vpn";
    public static final String NETWORK_TYPE_CELLULAR = "cellular";
    public static final String NETWORK_TYPE_WIFI = "WIFI";
    public static final String NETWORK_TYPE_2G = "2G";
    public static final String NETWORK_TYPE_3G = "3G";
    public static final String NETWORK_TYPE_4G = "4G";
    public static final String NETWORK_TYPE_5G = "5G";
    /**
     * Returned for a disconnected or absent network; it is not empty, so it ends the lookup
     * without the capability fallback.
     */
    public static final String NETWORK_TYPE_NO_NETWORK = "NoNetwork";

    /**
     * The empty result: selfGetNetworkType treats it as "no answer" from NetworkInfo and then asks
     * NetworkCapabilities.
     */
    public static final String NETWORK_TYPE_NONE = "";

    //电话返回的5G网络类型值
    public static final int NETWORK_TYPE_NR = 20;

    /**
     * Optional override set by setExternalNetworkTool. It is volatile so a tool set on one thread
     * is seen by others, and readers copy it to a local so the null check and the call use the
     * same instance.
     */
    private static volatile INetExternalTool externalTool;

    /**
     * 判断是否满足网络连接的条件
     */
    public static boolean isNetworkEnable(Context context) {
        // With checkActiveNetwork off the network is assumed usable and nothing is queried.
        // Otherwise the external tool decides, and without one the capability check does. Any
        // exception gives false.
        try {
            if (!DeviceUtil.NetworkUtil.checkActiveNetwork) {
                return true;
            }
            final INetExternalTool tool = externalTool;
            if (tool != null) {
                return tool.isNetConnected();
            }
            return hasInternetCapability(context);
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean hasInternetCapability(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Both permissions are required; if either is missing the result is false and no
            // connectivity query is made.
            if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return false;
            }
            if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.INTERNET)) {
                return false;
            }
            final ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            final Network network = manager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            final NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }
            // True only when the active network declares the INTERNET capability; any throwable,
            // such as a SecurityException, gives false.
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Passing null removes the override and returns both queries to the built-in checks.
     */
    public static void setExternalNetworkTool(INetExternalTool externalTool) {
        NetworkFor5GUtil.externalTool = externalTool;
    }

    public static boolean hasExternalNetworkTool() {
        return externalTool != null;
    }

    /**
     * 获取用户网络类型, 如果获取异常, 则返回默认值
     *
     */
    public static String getNetworkType(Context context, String defValue) {
        // When a tool is set its answer is returned as is and defValue is ignored.
        final INetExternalTool tool = externalTool;
        if (tool != null) {
            return tool.getNetWorkType();
        }
        return selfGetNetworkType(context, defValue);
    }

    /**
     * 获取当前网络类型
     */
    public static String selfGetNetworkType(Context context, String defValue) {
        // Returns defValue for a null context, a missing permission, no ConnectivityManager or any
        // throwable. Otherwise it returns the NetworkInfo answer, or the capability answer when
        // that one is empty.
        try {
            // 判断网络权限
            if (context == null) {
                return defValue;
            }
            if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return defValue;
            }
            if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.INTERNET)) {
                return defValue;
            }
            final ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return defValue;
            }
            // Try getNetworkInfo
            String data = getNetworkTypeFromInfo(context, connectivityManager, defValue);
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
            return getNetworkTypeFromCapabilities(context, connectivityManager, defValue);
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     * Maps the active NetworkInfo type. Type -1 or an exception gives NETWORK_TYPE_NONE, which
     * sends the caller on to capabilities.
     */
    private static String getNetworkTypeFromInfo(Context context, ConnectivityManager manager, String defValue) {
        try {
            final NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                final int netType = info.getType();
                switch (netType) {
                    case ConnectivityManager.TYPE_ETHERNET:
                        return NETWORK_TYPE_ETHERNET;
                    case ConnectivityManager.TYPE_WIFI:
                        return NETWORK_TYPE_WIFI;
                    case ConnectivityManager.TYPE_MOBILE:
                        final int netSubtype = info.getSubtype();
                        // Unknown mobile subtypes fall back to NETWORK_TYPE_CELLULAR, so a mobile
                        // link never yields the caller's defValue; e.g. subtype 15 gives "3G".
                        return mapSubtypeToNetworkType(context, netSubtype, NETWORK_TYPE_CELLULAR);
                    case ConnectivityManager.TYPE_VPN:
                        return NETWORK_TYPE_VPN;
                    case -1:
                        return NETWORK_TYPE_NONE;
                    default:
                        return NETWORK_TYPE_OTHER;
                }
            } else {
                return NETWORK_TYPE_NO_NETWORK;
            }
        } catch (Exception e) {
            return NETWORK_TYPE_NONE;
        }
    }

    /**
     * Transports are checked in a fixed order, so capabilities with both WiFi and VPN report
     * "WIFI". A missing network or missing capabilities give NETWORK_TYPE_NONE, which
     * selfGetNetworkType returns as is.
     */
    private static String getNetworkTypeFromCapabilities(Context context, ConnectivityManager manager, String defValue) {
        final Network network = manager.getActiveNetwork();
        if (network == null) {
            return NETWORK_TYPE_NONE;
        }
        final NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return NETWORK_TYPE_NONE;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NETWORK_TYPE_WIFI;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NETWORK_TYPE_CELLULAR;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return NETWORK_TYPE_VPN;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NETWORK_TYPE_ETHERNET;
        }
        return NETWORK_TYPE_OTHER;
    }

    /**
     * Returns the raw TelephonyManager type for the default data subscription, or defaultValue
     * without READ_PHONE_STATE. If a platform call throws, the value reached so far is kept, which
     * is 0 (NETWORK_TYPE_UNKNOWN) when none succeeded.
     */
    @SuppressLint("MissingPermission")
    private static int getDataNetworkTypeCompat(Context context, int defaultValue) {
        long startTime = System.currentTimeMillis();
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!SystemUtils.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
            return defaultValue;
        }
        int networkType = 0;
        try {
            int subscriptionId = getDefaultDataSubscriptionId();
            // With no default data subscription the device-wide call is used, and
            // getDataNetworkType is picked from Android R on.
            if (subscriptionId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    networkType = manager.getNetworkType();
                } else {
                    networkType = manager.getDataNetworkType();
                }
            } else {
                try {
                    // 通过反射按默认数据卡的 subscriptionId 获取数据网络类型
                    Method method = TelephonyManager.class.getDeclaredMethod("getDataNetworkType", int.class);
                    method.setAccessible(true);
                    networkType = (int) method.invoke(manager, subscriptionId);
                } catch (Throwable ignore) {
                }
                // A failed reflective call leaves networkType at 0, so this fallback covers
                // reflection errors as well as an UNKNOWN result.
                if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    networkType = manager.getNetworkType();
                }
            }
        } catch (Throwable ignore) {
        }
        // LTE 时再确认是否实际为 5G
        if (networkType == 13) {
            // e.g. an LTE result with NR active becomes 20, which mapSubtypeToNetworkType turns
            // into "5G".
            networkType = resolveNrNetworkType(context, networkType);
        }
        BaseLog.d("", "getNetWorkType cost: " + (System.currentTimeMillis() - startTime));
        return networkType;
    }

    /**
     * 将移动网络子类型映射为 2G/3G/4G/5G, 无法识别时返回默认值
     */
    private static String mapSubtypeToNetworkType(Context context, int netSubtype, String defValue) {
        switch (netSubtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS: // 1
            case TelephonyManager.NETWORK_TYPE_EDGE: // 2
            case TelephonyManager.NETWORK_TYPE_CDMA: // 4
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
            case TelephonyManager.NETWORK_TYPE_IDEN: // 11
            case TelephonyManager.NETWORK_TYPE_GSM: // 16
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
            case TelephonyManager.NETWORK_TYPE_EVDO_A: //6
            case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
            case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
            case TelephonyManager.NETWORK_TYPE_HSPA: // 10
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
            case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
            case 17: // TD_SCDMA
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE: // 13
            case 19: // LTE_CA
                // LTE 及 LTE_CA 归为 4G, 除非确认实际为 5G
                int dataNetworkType = context != null ?
                        getDataNetworkTypeCompat(context, TelephonyManager.NETWORK_TYPE_LTE) : TelephonyManager.NETWORK_TYPE_LTE;
                // A null context skips the telephony query and stays at 4G. A missing
                // READ_PHONE_STATE also gives 4G, because LTE is the default passed in. E.g. LTE
                // whose ServiceState shows nrState=CONNECTED resolves to 20 and reports "5G".
                if (dataNetworkType == NETWORK_TYPE_NR) {
                    return NETWORK_TYPE_5G;
                }
                return NETWORK_TYPE_4G;
            case NETWORK_TYPE_NR:
                return NETWORK_TYPE_5G;
            default:
                // The fallback passed by getNetworkTypeFromInfo is NETWORK_TYPE_CELLULAR.
                return defValue;
        }
    }

    /**
     * Upgrades originType to NETWORK_TYPE_NR when the default data subscription's ServiceState
     * shows NR not restricted or connected. Below Android Q, without READ_PHONE_STATE, on any
     * failure, or when NR is not active, originType comes back unchanged.
     */
    @SuppressLint("MissingPermission")
    private static int resolveNrNetworkType(Context context, int originType) {
        // Android 10 以下直接返回原值
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return originType;
        }
        if (!SystemUtils.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
            return originType;
        }
        try {
            final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int subscriptionId = getDefaultDataSubscriptionId();
            ServiceState serviceState = null;
            // With no default data subscription the device-wide ServiceState is used. Otherwise
            // the per-subscription state is fetched by reflection, with the device-wide one as
            // fallback when that fails or returns null.
            if (subscriptionId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                serviceState = manager.getServiceState();
            } else {
                try {
                    Method method = TelephonyManager.class
                            .getDeclaredMethod("getServiceStateForSubscriber", int.class);
                    method.setAccessible(true);
                    serviceState = (ServiceState) method.invoke(manager, subscriptionId);
                } catch (Throwable ignore) {
                }

                if (serviceState == null) {
                    serviceState = manager.getServiceState();
                }
            }

            if (serviceState != null && isNrStateActive(serviceState.toString())) {
                return NETWORK_TYPE_NR;
            }
        } catch (Throwable t) {
            // Which message is logged depends on BaseLog's level; either way originType is
            // returned.
            if (BaseLog.getLevel() > 3) {
                BaseLog.d("Network", t.toString());
            } else {
                BaseLog.w("Network", "get n type failure!");
            }
        }
        return originType;
    }

    private static int getDefaultDataSubscriptionId() {
        // Gives SubscriptionManager.INVALID_SUBSCRIPTION_ID when there is no default data
        // subscription, which callers use to choose the device-wide calls.
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    /**
     * 根据 ServiceState 的文本判断 NR 状态是否可用或已连接
     */
    private static boolean isNrStateActive(String text) {
        // Matching is on substrings of ServiceState.toString(). Null or empty text, or any nrState
        // value other than these two, gives false.
        return (!TextUtils.isEmpty(text) &&
                (text.contains("nrState=NOT_RESTRICTED") || text.contains("nrState=CONNECTED")));
    }
}

// Stand-in for the Alipay SDK's network type enum (com.alipay.sdk.module.util.NetWorkType), which
// the served alipaysdk-android artifacts do not expose: the values the app reads and the lookup
// from a mobile network subtype (android.telephony.TelephonyManager.NETWORK_TYPE_*).
package com.alipay.sdk.module.util

import android.telephony.TelephonyManager

enum class NetWorkType {
    NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G;

    companion object {
        /** The mobile generation of a network subtype; an unknown subtype is NONE. */
        @Suppress("DEPRECATION")
        fun valueOf(subtype: Int): NetWorkType = when (subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> MOBILE_2G
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> MOBILE_3G
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> MOBILE_4G
            TelephonyManager.NETWORK_TYPE_NR -> MOBILE_5G
            else -> NONE
        }
    }
}

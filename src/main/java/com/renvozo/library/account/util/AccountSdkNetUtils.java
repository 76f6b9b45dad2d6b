/*
 * Turns ConnectivityManager's active network info into integer status codes and builds a custom
 * user-agent string from the default locale. checkNetConnection returns only OK, DISABLE, NOINFO
 * or EXCEPTION, and canNetworking counts OK or WAP as usable.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Locale;

public class AccountSdkNetUtils {

    public static final int OK = 1;

    public static final int DISABLE = -1;
    /**
     * 连接失败
     */
    public static final int FAIL = -2;
    /**
     * 没有网络信息
     */
    public static final int NOINFO = -3;
    /**
     * 检测时产生异常
     */
    public static final int EXCEPTION = -4;
    /**
     * 运营商wap
     */
    public static final int WAP = -5;

    /**
     * 是否有网络连接
     *
     * @param mContext Context对象
     */
    public static boolean canNetworking(Context mContext) {
        // Passes the application context into the check, so the caller's Context is not used for
        // the system service lookup.
        int code = checkNetConnection(mContext.getApplicationContext());
        return code == OK || code == WAP;
    }

    /**
     * 获取网络状态
     * 不可用：-1 无网络信息：-3 网络检测出错：-4 连接成功：1
     *
     * @param mContext Context对象
     * @return 网络状态
     */
    public static int checkNetConnection(Context mContext) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // No active network at all yields NOINFO (-3), kept apart from DISABLE (-1), where a
            // network exists but is not connected.
            if (info == null) {
                return NOINFO;
            }
            if (info.isConnected()) {
                return OK;
            }
            return DISABLE;
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
            return EXCEPTION;
        }
    }

    public static String getCustomUAInfo() {
        // Built only from string literals, so this part is the same on every device.
        String osVersion = "(android" + "version" + ")";
        StringBuilder mCustomUA;
        Locale locale = Locale.getDefault();
        String language = "";
        if (locale != null) {
            // country is ISO 3166 code, such as CN, US
            language = locale.getLanguage();
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                // Example: language "en" with country "US" gives "en_US" and the result
                // "APP_NAME/100(androidversion)/lang:en_US". An empty country leaves just "en".
                language = language + "_" + country;
            }
        }
        mCustomUA = new StringBuilder(64);
        mCustomUA.append("APP_NAME/100")
                .append(osVersion)
                .append("/")
                .append("lang:")
                .append(language);
        return mCustomUA.toString();
    }
}

/*
 * Supports the quick login flow: it masks phone numbers for display and comparison, fetches the
 * operator's security phone, and prepares that phone ahead of time. Both lookup methods require
 * quick login to be allowed and the account not to be abroad. They then pick a QuickLogin
 * implementation for the SIM operator. preGetPhone refreshes the cached operator and starts
 * background preparation, while getQuickLoginPhone reuses the cached operator and returns that
 * implementation's security phone.
 */
package com.renvozo.library.account.util.login;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.quicklogin.QuickLogin;
import com.renvozo.library.account.quicklogin.QuickLoginFactory;
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.MobileOperatorUtil;

import network.NetworkChecker;

public class AccountSdkLoginQuickUtil {

    /**
     * With no oldPhone, the result is true when lastPhone is empty or matches phone. With an
     * oldPhone, it is true only when phone differs from oldPhone. Every comparison uses the masked
     * forms from the two-argument checkPhoneNum.
     */
    public static boolean checkPhoneNum(String phone, String lastPhone, String oldPhone) {
        if (TextUtils.isEmpty(oldPhone)) {
            return TextUtils.isEmpty(lastPhone) || checkPhoneNum(phone, lastPhone);
        } else {
            return !checkPhoneNum(phone, oldPhone);
        }
    }

    /**
     * Masks the middle of a number. More than 7 characters keeps the first 3 and everything from
     * index 7, so 13812345678 becomes 138****5678. 5 to 7 characters keep the first character and
     * everything from index 3, so 12345 becomes 1**45. Null, empty, or 4 or fewer characters are
     * returned unchanged.
     */
    public static String getPhoneEncode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        } else {
            if (phone.length() > 7) {
                return phone.substring(0, 3) + "****" + phone.substring(7);
            } else if (phone.length() > 4) {
                return phone.charAt(0) + "**" + phone.substring(3);
            } else {
                return phone;
            }
        }
    }

    public static String getQuickLoginPhone(Context context) {
        boolean abroad = MTAccount.isAbroad();
        boolean quickLogin = MTAccount.isAllowQuickLogin();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("getQuickLoginPhone start !Condition check => abroad=" + abroad + ",quickLogin=" + quickLogin);
        }
        // Each skip path returns an empty string rather than null. The cached operator is used
        // here without a refresh.
        if (!abroad && quickLogin) {
            MobileOperator operator = MobileOperatorUtil.getMobileOperator(context);
            if (operator == null) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.w("Skip use quick login ! operator is null ");
                }
                return "";
            }
            QuickLogin quickLogin1 = QuickLoginFactory.get(operator);
            String securityPhone = quickLogin1.getSecurityPhone();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("quick login ! securityPhone " + securityPhone);
            }
            return securityPhone;
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("Skip use quick login ");
            }
            return "";
        }
    }

    public static boolean preGetPhone(Context context, int timeOut) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("preGetPhone start...");
        }

        if (!MTAccount.isAllowQuickLogin()) {
            AccountSdkLog.d("preGetPhone start ! allowQuickLogin=false");
            return false;
        }

        if (MTAccount.isAbroad()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("preGetPhone fail ! ,abroad?" + MTAccount.isAbroad());
            }
            return false;
        }

        // Unlike getQuickLoginPhone, this forces a fresh operator lookup and overwrites the shared
        // cache.
        MobileOperator operator = MobileOperatorUtil.getMobileOperator(context, true);
        if (operator == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("preGetPhone fail !operator " + operator);
            }
            // Every failure from this point opens the network monitor. The two earlier exits, for
            // disallowed quick login or abroad, do not open it.
            QuickLoginNetworkMonitor.setMonitorOpen(true);
            return false;
        } else {
            QuickLogin quickLogin = QuickLoginFactory.get(operator);
            if (!quickLogin.isSupported()) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.i("preGetPhone fail !operator " + operator + " not support = false");

                }
                QuickLoginNetworkMonitor.setMonitorOpen(true);
                return false;
            }
            if (NetworkChecker.isNetworkAvailable(context)) {
                // true means only that preparation was queued on the executor, not that a security
                // phone was obtained. timeOut is passed through unchanged.
                AccountSdkExecutorUtil.execute(() -> {
                    quickLogin.prepareToGetSecurityPhone(context, timeOut, 0);
                });
                return true;
            } else {
                QuickLoginNetworkMonitor.setMonitorOpen(true);
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.w(" preGetPhone fail ! network error ");
                }
                return false;
            }
        }

    }

    /**
     * Numbers count as equal when their masked forms match. So 13812345678 and 13899995678, which
     * differ only in hidden digits, count as the same, and an already masked 138****5678 matches
     * both. Two nulls also compare equal.
     */
    public static boolean checkPhoneNum(String phone, String otherPhone) {
        return TextUtils.equals(getPhoneEncode(phone), getPhoneEncode(otherPhone));
    }
}

/*
 * Opens the mobile-code JSON asset that matches the app's language: simplified Chinese,
 * traditional Chinese, or English for any other value. AppContextHolder.context must be set before
 * the call. The caller must close the returned stream.
 */
package com.renvozo.library.account.city.util;

import com.renvozo.library.account.util.AccountLanauageUtil;

import app.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;

public class AccountSdkMobileCodeData {
    public static String TAG = "AccountSdkMobileCodeData";
    public static String language;

    public static InputStream getMobileCodeData()
            throws IOException {
        // The language is kept in a shared static field, so other code can read the value from the
        // last call.
        language = AccountLanauageUtil.getAppContextLanguage();
        // The constant is the receiver of equalsIgnoreCase, so a null language falls through to
        // the English file and does not throw.
        if (AccountLanauageUtil.LOCALE_CHINESE_SIMPLE.equalsIgnoreCase(language)) {
            return AppContextHolder.context.getAssets().open("MTAccount/AccountSdk_MobileCode_CN.json");
        } else if (AccountLanauageUtil.LOCALE_CHINESE_TRADITIONAL.equalsIgnoreCase(language)) {
            return AppContextHolder.context.getAssets().open("MTAccount/AccountSdk_MobileCode_TW.json");
        } else {
            return AppContextHolder.context.getAssets().open("MTAccount/AccountSdk_MobileCode_EN.json");
        }
    }
}

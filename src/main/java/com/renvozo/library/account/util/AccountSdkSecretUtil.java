/*
 * Passes non-empty content through MtSecret.ToolMtEncode in the direction isEncode selects; null
 * or empty input, or any Throwable from that call, gives null.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.secret.MtSecret;

public class AccountSdkSecretUtil {
    public static String desAndEncode(String content, boolean isEncode) {
        if (!TextUtils.isEmpty(content)) {
            String phone = null;
            try {
                phone = MtSecret.ToolMtEncode(content, isEncode);
            } catch (Throwable e) {
                AccountSdkLog.e(e.toString());
            }
            return phone;
        }
        return null;
    }
}

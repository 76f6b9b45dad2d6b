package com.renvozo.library.account.provider;

import android.content.Context;


public class ProviderUtil {

    /**
     * 账号文件 ContentProvider 的 authority 后缀
     */
    private final static String AUTHORITY_ACCOUNT_FILE = "accountsdk";

    /**
     * SSO ContentProvider 的 authority 后缀
     */
    private final static String AUTHORITY_ACCOUNT_SSO = "accountsso";

    /**
     * 获取账号文件 ContentProvider 的 authority，context 为空时返回空串
     */
    public static String getAccountFileProviderAuthority(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName() + "." + AUTHORITY_ACCOUNT_FILE;
    }

    /**
     * 获取 SSO ContentProvider 的 authority
     *
     * @param packageName 宿主的包名称
     */
    public static String getAccountSSOProviderAuthority(String packageName) {
        return packageName + "." + AUTHORITY_ACCOUNT_SSO;
    }
}

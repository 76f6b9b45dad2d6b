/*
 * Gives the login flow a single entry point for persistent data. Each history-user method forwards
 * its argument unchanged to AccountSdkPersistentHistoryUserUtil and adds no logic of its own.
 * PREFERENCES_NAME holds the same value as the table name used by that class, so both refer to one
 * preferences file.
 */
package com.renvozo.library.account.util;

import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;

/**
 * 登录时本地的持久化数据
 */
public class AccountSdkPersistentDataUtils {

    /**
     * This public value must stay equal to the private PREFERENCES_NAME in
     * AccountSdkPersistentHistoryUserUtil. Changing only one would split the data across two
     * preferences files.
     */
    public static final String PREFERENCES_NAME = "ACCOUNT_PERSISTENT_TABLE";
    private static final String PREFERENCES_USER_IFNO = "PREFERENCES_USER_IFNO";
    private static final String PREFERENCES_ABROAD = "PREFERENCES_ABROAD";
    private static final String PREFERENCES_IDC = "PREFERENCES_IDC";

    // 修改数据时的操作类型
    public static final String TYPE_UPDATE = "update";
    /**
     * Plain operation-type strings that callers pass around. Nothing in this class reads them.
     */
    public static final String TYPE_REMOVE = "remove";

    ///////////////////////////////////////////////////////////////////////////

    ///历史登陆用户数据

    ///////////////////////////////////////////////////////////////////////////

    // 刷新历史登录用户列表数据
    public static void refreshHistoryUserInfo(AccountSdkUserHistoryBean mHistoryUserBean) {
        AccountSdkPersistentHistoryUserUtil.refreshHistoryUserInfo(mHistoryUserBean);
    }

    public static void clearHistoryUserInfo(AccountSdkUserHistoryBean bean) {
        AccountSdkPersistentHistoryUserUtil.clearHistoryUserInfo(bean);
    }

    public static void clearHistoryUserInfo() {
        AccountSdkPersistentHistoryUserUtil.clearHistoryUserInfo();
    }

    // 读取最新登录用户数据
    public static AccountSdkUserHistoryBean readHistoryUserInfoByPlatform() {
        // Returns the first stored history entry only if it is marked showInRecent. Otherwise, or
        // when history login is off, it returns null.
        return AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform();
    }

    public static String readPlatform() {
        return AccountSdkPersistentHistoryUserUtil.readPlatform();
    }

    public static AccountSdkPlatform getHistoryLoginPlatform(AccountSdkClientConfigs configs) {
        // Returns null when there is no recorded platform or when the platform is disabled in the
        // given configs.
        return AccountSdkPersistentHistoryUserUtil.getHistoryLoginPlatform(configs);
    }

    /**
     * 解绑指定平台历史信息
     */
    public static void unbindPlatformHistoryUserInfo(AccountSdkUserHistoryBean bean) {
        AccountSdkPersistentHistoryUserUtil.unbindPlatformHistoryUserInfo(bean);
    }
}

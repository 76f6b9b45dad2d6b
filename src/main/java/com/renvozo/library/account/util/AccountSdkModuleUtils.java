/*
 * Compares the account H5 module version saved in the ACCOUNT_DATA_TABLE preferences with the
 * version MTAccount reports locally. When the local version is newer, it moves an old access token
 * over, deletes the unpacked module directory and records the new version. The stored version
 * defaults to 0, so the first check with any positive local version takes the upgrade path. Every
 * exception is only logged.
 */
package com.renvozo.library.account.util;

import android.os.Environment;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.webview.utils.WebH5ModularUtils;

import app.AppContextHolder;
import fileutils.FileUtils;

public class AccountSdkModuleUtils {
    private static final String PREFERENCES_NAME = "ACCOUNT_DATA_TABLE";
    private static final String PREFERENCES_DATA_VERSION = "PREFERENCES_DATA_VERSION";

    /**
     * 校验 h5-web 和 account-sdk 模块是否需要升级
     */
    public static void checkAccountModule() {
        try {
            String status = Environment.getExternalStorageState();
            // Returns before reading or writing anything, so the saved version stays old and the
            // same check runs again on the next call once storage is mounted.
            if (!status.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            int lastAccountVersion = getAccountModuleVersion();
            int accountVersion = MTAccount.getLocalH5Version();
            if (lastAccountVersion < accountVersion) {
                //读取并恢复用户登录信息
                AccountSdkLoginConnectBean oldInfo = AccountSdkTokenKeeperUtils.readOldAccessToken();
                if (oldInfo != null) {
                    // The restore runs before destroyOldAccessToken, so the old token is removed
                    // only after it has been handed to the host client id.
                    AccountSdkTokenKeeperUtils.onRestoreAccessToken(oldInfo, MTAccount.getHostClientId());
                    AccountSdkTokenKeeperUtils.destroyOldAccessToken();
                }
                AccountSdkLog.d("account module need reZip");
                FileUtils.deleteDirectory(WebH5ModularUtils.getModularFile(MTAccount.getLocalH5ModuleName()), true, true);
                // The version is saved last, so if the directory delete throws, the catch skips
                // this line and the upgrade is retried next time. Example: stored 3, local 4
                // upgrades and stores 4; a later check with 4 against 4 only logs.
                keepAccountModuleVersion(MTAccount.getLocalH5Version());
            } else {
                AccountSdkLog.d("account module version " + lastAccountVersion);
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    private static int getAccountModuleVersion() {
        SharedPreferences sp = new SharedPreferences(AppContextHolder.context, PREFERENCES_NAME, true);
        return sp.getInt(PREFERENCES_DATA_VERSION, 0);
    }

    private static void keepAccountModuleVersion(int version) {
        SharedPreferences sp = new SharedPreferences(AppContextHolder.context, PREFERENCES_NAME, true);
        sp.putInt(PREFERENCES_DATA_VERSION, version);
        sp.apply();
    }
}

/*
 * Two server checks of whether a device counts as credible: one by access token, the other by uid,
 * app key and code. Each builds an AccountCommonModel on AppContextHolder.application and calls
 * execute() on the returned request. It copies code, message and error from the response meta into
 * a new AccountCommonResult, which is returned whether or not the call succeeded.
 */
package com.renvozo.library.account.api;

import com.renvozo.library.account.activity.model.AccountCommonModel;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountCommonResult;
import com.renvozo.library.account.util.AccountSdkLog;

import app.AppContextHolder;

import java.util.Arrays;

public class AccountCommonApi {

    private static String URL_IS_CREDIBILITY = "/users_safety/is_credibility.json";

    /**
     * 判断当前设备是否为可信设备
     *
     * @param access_token
     */
    public static AccountCommonResult isDeviceCredibility(String access_token) {
        AccountCommonResult result = new AccountCommonResult();
        try {
            AccountApiResult<Object> resultData = new AccountCommonModel(AppContextHolder.application).isDeviceCredibility(access_token)
                    .execute().body();
            result.code = resultData.getMeta().getCode();
            result.msg = resultData.getMeta().getMsg();
            result.error = resultData.getMeta().getError();
        } catch (Exception e) {
            // Any exception, including a null body or a null meta, leaves code at -1 and msg and
            // error unset by this method, so callers should test code.
            result.code = -1;
            AccountSdkLog.e(e.getMessage());
        }
        // Unless the level is NONE, this logs the result and the whole current stack trace, which
        // shows which caller asked.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d ("Logined -> isDeviceCredibility:" + result);
            AccountSdkLog.d ("Logined -> Called by :" + Arrays.toString(Thread.currentThread().getStackTrace()));
        }
        return result;
    }

    public static AccountCommonResult isDeviceCredibility(String uid, String appKey, String code) {
        AccountCommonResult result = new AccountCommonResult();
        try {
            AccountApiResult<Object> resultData = new AccountCommonModel(AppContextHolder.application).isDeviceCredibility(uid, appKey, code)
                    .execute().body();
            result.code = resultData.getMeta().getCode();
            result.msg = resultData.getMeta().getMsg();
            result.error = resultData.getMeta().getError();
        } catch (Exception e) {
            result.code = -1;
            AccountSdkLog.e(e.getMessage());
        }
        // Unlike the token variant, this one logs only the caller stack, not the result.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d ("Unlogin -> Called by :" + Arrays.toString(Thread.currentThread().getStackTrace()));
        }
        return result;
    }

}

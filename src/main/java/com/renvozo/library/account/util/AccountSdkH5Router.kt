/*
 * Builds relative H5 routes for account pages and opens them in AccountSdkWebViewActivity with the
 * host client id. Two getters return fixed identity-verification routes that differ only in
 * op_type. The jump methods assemble query strings and pass a page path and/or extra parameters to
 * startAccountFunction.
 */
package com.renvozo.library.account.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.open.MTAccount

object AccountSdkH5Router {
    @JvmStatic
    fun getPhoneUnavailableForChangePhone(): String {
        return "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify&op_type=5"
    }

    @JvmStatic
    fun getPhoneUnavailableForUnbindPhone(): String {
        return "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify&op_type=15"
    }

    /**
     *  跳转账号申诉页
     */
    @JvmStatic
    fun jumpToAccountAppeal(
        activity: Activity,
        appealBy: Int = 1,
        appealScene: Int = 2,
        uid: String?,
        userName: String?
    ) {
        // With the defaults, the base route carries appeal_by=1 and appeal_scene=2. uid and
        // userName are URL-encoded and appended only when non-empty; for example, uid "a b" adds
        // &uid=a%20b.
        var url =
            "#/client/dispatch?action=account_appeal&appeal_by=$appealBy&appeal_scene=$appealScene"
        if (!TextUtils.isEmpty(uid)) {
            url = "$url&uid=${Uri.encode(uid)}"
        }
        if (!TextUtils.isEmpty(userName)) {
            url = "$url&screen_name=${Uri.encode(userName)}"
        }
        // Passes null as the page path, so the whole route travels in the last argument.
        AccountSdkWebViewActivity.startAccountFunction(
            activity,
            MTAccount.getHostClientId(),
            null,
            url
        )
    }

    /**
     *  跳转异常登录上报页
     */
    @JvmStatic
    fun jumpToLoginLimitPage(activity: Activity, sid: String) {
        // sid is inserted as given; the fragment starts with & and is passed as extra parameters
        // after the fixed page path.
        val url = "&type=device-limited&sid=$sid"
        AccountSdkWebViewActivity.startAccountFunction(
            activity,
            MTAccount.getHostClientId(),
            "/index.html#/client/dispatch?action=login_protect_verify",
            url
        )
    }

    /**
     *  跳转手机号不可用页
     */
    fun startPhoneUnavailable(context: Context) {
        // Takes any Context rather than an Activity and passes no extra parameters.
        AccountSdkWebViewActivity.startAccountFunction(
            context,
            MTAccount.getHostClientId(),
            "/index.html#/client/dispatch?action=account-recovery",
            null
        )
    }
}

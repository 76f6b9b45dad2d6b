/*
 * Wraps account-center login data behind three static entry points, and each first checks for a
 * stored access token and answers at once when it is empty. Otherwise it launches a coroutine on
 * the main dispatcher in GlobalScope, so callbacks are delivered on the main thread. Two methods
 * fetch the login user through AccountCommonModel and, on success, refresh the stored user bean
 * and clear the token memory cache on the IO dispatcher before calling back. The third asks the
 * server for a submit flag and maps it onto listener calls.
 */
package com.renvozo.library.account.api

import android.text.TextUtils
import app.AppContextHolder
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.OnCertificationListener
import com.renvozo.library.account.open.OnLoginInfoCallback
import com.renvozo.library.account.open.OnLoginStatusCallback
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 用有账号中心登录数据的接口合集
 */
object AccountNewCommonApi {
    /**
     * 检测登录状态，对比accessToken
     */
    @JvmStatic
    fun getLoginStatus(callback: OnLoginStatusCallback) {
        // An empty token reports false straight away, without any request.
        if (TextUtils.isEmpty(MTAccount.getAccessToken())) {
            callback.onComplete(false)
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            val accountCommonModel = AccountCommonModel(AppContextHolder.getApplication())
            val loginUser = accountCommonModel.getLoginUser()
            // On a failed fetch the result falls back to the local MTAccount.isLogin() instead of
            // false, so a network error alone does not report the user as logged out.
            if (loginUser.isSuccessful()) {
                // 拉取数据成功，更新最新数据
                withContext(Dispatchers.IO) {
                    // The user refresh and the cache clear finish before onComplete(true) runs, so
                    // a caller reading account state inside the callback sees the new user.
                    AccountSdkRefreshUserUtil.refreshUserBean(loginUser.response!!.user)
                    // 清除token缓存内存
                    AccountSdkTokenKeeperUtils.removeLoginMemoryCache()
                }
                callback.onComplete(true)
            } else {
                // 拉取数据失败，以当前状态为准
                callback.onComplete(MTAccount.isLogin())
            }
        }
    }

    /**
     * 获取最新的用户数据
     */
    @JvmStatic
    fun getNewestLoginUserInfo(callback: OnLoginInfoCallback?) {
        // The callback may be null; with an empty token it gets the failure text "unlogin".
        if (TextUtils.isEmpty(MTAccount.getAccessToken())) {
            callback?.onLoginInfoFail("unlogin")
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            val accountCommonModel = AccountCommonModel(AppContextHolder.getApplication())
            val loginUser = accountCommonModel.getLoginUser()
            if (loginUser.isSuccessful()) {
                // 拉取数据成功，更新最新数据
                withContext(Dispatchers.IO) {
                    AccountSdkRefreshUserUtil.refreshUserBean(loginUser.response!!.user)
                    // 清除token缓存内存
                    AccountSdkTokenKeeperUtils.removeLoginMemoryCache()
                }
                callback?.onLoginInfoSuccess(loginUser.response!!)
            } else {
                // The failure text embeds the string form of the response meta.
                callback?.onLoginInfoFail("refresh fail.error:" + loginUser.meta)
            }
        }
    }

    @JvmStatic
    fun requestThirteenCertification(listener: OnCertificationListener) {
        val clientId = MTAccount.getHostClientId()
        // This token is read for the host client id, while the other two methods read
        // MTAccount.getAccessToken() with no argument.
        val accessToken = MTAccount.getAccessToken(clientId)
        if (TextUtils.isEmpty(accessToken)) {
            listener.onNoLogin()
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val commonModel = AccountCommonModel(AppContextHolder.getApplication())
            try {
                val result = commonModel.requestThirteenCertification(accessToken!!)
                // "1" gives onSuccess(true) and "0" gives onSuccess(false); a missing key or any
                // other string gives onFail.
                val is_submit = result.response!!["is_submit"] as String?
                if ("1" == is_submit) {
                    listener.onSuccess(true)
                } else if ("0" == is_submit) {
                    listener.onSuccess(false)
                } else {
                    listener.onFail()
                }
            } catch (e: Exception) {
                // A failed request, a null response or a non-String is_submit ends here through
                // onException.
                listener.onException(e)
            }
        }
    }
}

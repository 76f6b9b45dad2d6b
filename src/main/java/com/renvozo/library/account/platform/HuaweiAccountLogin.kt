/*
 * Drives Huawei ID sign-in for two purposes, app login and binding from a web page, by launching
 * the Huawei sign-in screen with startActivityForResult. handleLoginOrBind starts either flow. The
 * host Activity must then forward its onActivityResult here, where the request code selects which
 * flow finishes. State is shared across calls: authParam is built once and reused, authManager
 * keeps the latest service for logout, and the bind page is held weakly until its result arrives.
 * A complete result is turned into a HuaWeiPlatformToken and passed to MTAccount, while most
 * failures are reported as warnings.
 */
package com.renvozo.library.account.platform

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.huawei.hms.common.ApiException
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper
import com.huawei.hms.support.hwid.result.AuthHuaweiId
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.HuaWeiPlatformToken
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.webview.core.CommonWebView

import java.lang.ref.WeakReference

/**
 * 华为账号登录
 */
object HuaweiAccountLogin {
    /**
     * These two codes are how onActivityResult tells a login result from a bind result. They must
     * stay distinct from each other and from any other request code the host Activity handles.
     */
    private const val LOGIN_REQUEST_CODE = 10020
    const val BIND_REQUEST_CODE = 10021

    /**
     * Holds the page that started a bind weakly, so this singleton does not keep it alive. If the
     * page is collected before the result arrives, the bind result is dropped.
     */
    private var weakWebViewRef: WeakReference<CommonWebView?>? = null
    private const val META_DATA_APP_ID = "HUAWEI_ACCOUNT_APP_ID"
    /**
     * Read from manifest meta-data on first need and cached. A null read is retried on the next
     * call.
     */
    private var appId: String? = null
    /**
     * Service from the most recent login or bind. Logout signs out through it and does nothing
     * while it is still null.
     */
    private var authManager: HuaweiIdAuthService? = null
    /**
     * Created by the first login or bind and reused afterwards. onActivityResult ignores every
     * result until it exists.
     */
    private var authParam: HuaweiIdAuthParams? = null

    @JvmStatic
    fun handleLoginOrBind(activity: Activity?, webview: CommonWebView? = null, action: Int) {
        if (!HuaWeiAccount.isSupport()) return
        when (action) {
            1 -> {
                bind(activity, webview)
            }
            else -> {
                login(activity)
            }
        }
    }

    @JvmStatic
    private fun login(activity: Activity?) {
        if (activity == null) return

        // Requests profile, ID token and access token. The result handler later needs the ID
        // token, union id and display name, and passes on the avatar.
        if (authParam == null) {
            authParam = HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setProfile()
                .setIdToken()
                .setAccessToken()
                .createParams()
        }
        val authService = HuaweiIdAuthManager.getService(activity, authParam)

        //在这里已经拉起登录界面
        @Suppress("DEPRECATION")
        activity.startActivityForResult(authService.signInIntent, LOGIN_REQUEST_CODE)

        // Stored after launching so logout signs out of this same service. Each new flow replaces
        // the previous one.
        authManager = authService
    }

    @JvmStatic
    private fun bind(activity: Activity?, webview: CommonWebView?) {
        if (activity == null) return

        if (authParam == null) {
            authParam = HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setProfile()
                .setIdToken()
                .setAccessToken()
                .createParams()
        }
        // Stored before launching so the result handler can reach the page. A later bind replaces
        // it, so only the latest page gets a result.
        this.weakWebViewRef = WeakReference(webview)
        val authService = HuaweiIdAuthManager.getService(activity, authParam)

        //绑定返回result
        @Suppress("DEPRECATION")
        activity.startActivityForResult(authService.signInIntent, BIND_REQUEST_CODE)

        authManager = authService
    }

    @JvmStatic
    private fun getAppId(context: Context): String? {
        if (this.appId == null) {
            appId = AccountSdkAppUtils.getMetaStringValue(context, META_DATA_APP_ID)
        }

        return appId
    }

    @JvmStatic
    fun logout() {
        if (!HuaWeiAccount.isSupport()) return
        authManager?.let { manager ->
            val logoutTask = manager.signOut()
            logoutTask?.addOnFailureListener {
                AccountSdkLog.w("signOut huawei fail.")
            }?.addOnSuccessListener {
                AccountSdkLog.w("signOut huawei success")
            }
        }
    }

    @JvmStatic
    fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (HuaWeiAccount.isSupport() && authParam != null) {
            when (requestCode) {
                LOGIN_REQUEST_CODE -> {
                    try {
                        val authAccountTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data)
                        if (authAccountTask.isSuccessful) {
                            // The result is taken as AuthHuaweiId. Any exception from parsing or
                            // this cast is reported by the catch below.
                            val authHuaweiId = authAccountTask.result as AuthHuaweiId
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.d("HuaweiAccount:" + authHuaweiId)
                            }
                            // The ID token, not the access token, is what goes into the platform
                            // token.
                            val accessToken = authHuaweiId.idToken
                            if (accessToken != null) {
                                val appContext = activity.applicationContext
                                val huaweiAppId = getAppId(appContext)
                                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                    AccountSdkLog.d("huaweiAppId:" + huaweiAppId)
                                }
                                if (huaweiAppId != null) {
                                    val userId = authHuaweiId.unionId
                                    if (userId != null) {
                                        val openName = authHuaweiId.displayName
                                        if (openName != null) {
                                            // A token is built only when the ID token, app id,
                                            // union id and display name are all non-null. The
                                            // avatar may be null.
                                            MTAccount.platformLogin(
                                                activity,
                                                HuaWeiPlatformToken(
                                                    accessToken,
                                                    huaweiAppId,
                                                    userId,
                                                    openName,
                                                    authHuaweiId.avatarUriString
                                                ),
                                                AccountSdkPlatform.HUAWEI
                                            )
                                            // Returning here skips the failure report below, so
                                            // that report means a required field was missing.
                                            return
                                        }
                                    }
                                }
                            }
                            // Includes the whole sign-in result so the missing field can be seen.
                            AccountLogReport.report(
                                AccountLogReport.Level.W, AccountLogReport.Sense.LOGIN,
                                AccountLogReport.Field.DEBUG_INFO, "Huawei",
                                "sign in failed." + "Debug:$authHuaweiId"
                            )
                        } else {
                            // The status code is read from the task's exception as an
                            // ApiException. The log line runs only while logging is enabled.
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                val apiException = authAccountTask.exception as ApiException
                                AccountSdkLog.w("sign in failed statusCode:" + apiException.statusCode)
                            }
                            // A cancelled sign-in is not reported. Other failures are reported
                            // with their status code.
                            if (!authAccountTask.isCanceled) {
                                AccountLogReport.report(
                                    AccountLogReport.Level.W, AccountLogReport.Sense.LOGIN,
                                    AccountLogReport.Field.DEBUG_INFO, "Huawei",
                                    "sign in failed :" + (authAccountTask.exception as ApiException).statusCode
                                )
                            }
                        }
                        // Leaves before the catch, so only exceptions thrown above this point are
                        // reported as exceptions.
                        return
                    } catch (e: Throwable) {
                        AccountLogReport.report(
                            AccountLogReport.Level.W, AccountLogReport.Sense.LOGIN,
                            AccountLogReport.Field.DEBUG_INFO, "Huawei",
                            "sign in failed." + "Exception:" + e.message
                        )
                    }
                }
                // 华为绑定
                BIND_REQUEST_CODE -> {
                    // If no page was stored or it has been collected, the bind result is dropped
                    // without any report.
                    val webview: CommonWebView = weakWebViewRef?.get() ?: return
                    try {
                        val authAccountTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data)
                        if (authAccountTask.isSuccessful) {
                            val authHuaweiId = authAccountTask.result as AuthHuaweiId
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.d("HuaweiAccount:" + authHuaweiId)
                            }
                            val accessToken = authHuaweiId.idToken
                            if (accessToken != null) {
                                val appContext = activity.applicationContext
                                val huaweiAppId = getAppId(appContext)
                                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                    AccountSdkLog.d("huaweiAppId:" + huaweiAppId)
                                }
                                if (huaweiAppId != null) {
                                    val userId = authHuaweiId.unionId
                                    if (userId != null) {
                                        val openName = authHuaweiId.displayName
                                        if (openName != null) {
                                            // Hands the same token and the page to
                                            // MTAccount.onPlatformAuthorise instead of logging in.
                                            // The last argument is 1.
                                            MTAccount.onPlatformAuthorise(activity, webview,
                                                HuaWeiPlatformToken(
                                                    accessToken,
                                                    huaweiAppId,
                                                    userId,
                                                    openName,
                                                    authHuaweiId.avatarUriString
                                                ), AccountSdkPlatform.HUAWEI, 1)
                                            return
                                        }
                                    }
                                }
                            }
                            AccountLogReport.report(
                                AccountLogReport.Level.W, AccountLogReport.Sense.LOGIN,
                                AccountLogReport.Field.DEBUG_INFO, "Huawei",
                                "bind failed." + "Debug:$authHuaweiId"
                            )
                        } else {
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                val apiException = authAccountTask.exception as ApiException
                                AccountSdkLog.w("bind failed statusCode:" + apiException.statusCode)
                            }
                            // Unlike login, a failed bind is reported even when the task was
                            // cancelled.
                            AccountLogReport.report(
                                AccountLogReport.Level.W, AccountLogReport.Sense.LOGIN,
                                AccountLogReport.Field.DEBUG_INFO, "Huawei",
                                "bind failed :" + (authAccountTask.exception as ApiException).statusCode
                            )
                        }
                        return
                    } catch (e: Throwable) {
                        // Bind failures are also reported under the LOGIN sense and differ only by
                        // their message text.
                        AccountLogReport.report(
                            AccountLogReport.Level.W, AccountLogReport.Sense.LOGIN,
                            AccountLogReport.Field.DEBUG_INFO, "Huawei",
                            "bind failed." + "Exception:" + e.message
                        )
                    }
                }
            }
        }
    }
}

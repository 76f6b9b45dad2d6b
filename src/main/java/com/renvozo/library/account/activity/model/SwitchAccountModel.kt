/*
 * Decides which stored history accounts can be offered for switching. getAvailableHistoryBeanList
 * reads the persisted history users and sends their non-empty device passwords to the server as a
 * JSON list. It parses the reply with parse, which accepts either a JSON array or a single object.
 * Matched entries get fresh VIP, login and profile data and are enabled; unmatched ones are
 * disabled unless they belong to the current user, and changes are written back through
 * AccountSdkPersistentDataUtils. The returned list is then filtered by enabled state and,
 * optionally, by VIP.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.google.gson.JsonElement
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import java.util.Collections

class SwitchAccountModel(
    val application: Application
) {
    suspend fun getAvailableHistoryBeanList(
        onlyShowVip: Boolean,
    ): ArrayList<AccountSdkUserHistoryBean>? {
        val list: List<AccountSdkUserHistoryBean>? =
            AccountSdkPersistentHistoryUserUtil.getAccountSdkUserHistoryBeans()
        if (list.isNullOrEmpty()) {
            return null
        }
        val currentUserId = MTAccount.getUserId()
        // Keyed by device password so server replies can be matched back to entries. If two
        // entries share a password, only the later one stays here. Entries with no password are
        // never matched or disabled below.
        val devicePasswordMap = HashMap<CharSequence, AccountSdkUserHistoryBean>()
        val uidList = ArrayList<String>()
        val devicePasswordList = ArrayList<CharSequence>()
        for (userHistoryBean in list) {
            uidList.add(userHistoryBean.uid)
            val devicePassword = userHistoryBean.getDevicePassword(false)
            if (!devicePassword.isNullOrEmpty()) {
                devicePasswordMap[devicePassword] = userHistoryBean
                devicePasswordList.add(devicePassword)
            }
        }
        val service = RetrofitService.createApiService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        val commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val toJson = AccountSdkJsonUtil.toJson(devicePasswordList)
        // The uid list is logged only when debug logging is not NONE.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("checkDevicePassword uid $uidList")
        }
        commonHttpParams["device_login_pwd"] = toJson
        val accessToken = MTAccount.getAccessToken()
        val httpResult = application.handleHttpException("SwitchAccountModel#getAvailableHistoryBeanList") {
            service.checkLoginPwdList(accessToken, commonHttpParams)
        }
        val result = ArrayList<AccountSdkUserHistoryBean>()
        if (httpResult.isSuccessful()) {
            // 通过device_login_pwd匹配历史账户，匹配到的更新信息并启用
            val responseBeans = parse(httpResult.response)
            if (responseBeans != null) {
                for (responseBean in responseBeans) {
                    // Using remove rather than get leaves only unmatched entries in the map for
                    // the disable pass after this loop. It also makes a repeated password in the
                    // response match nothing.
                    val userHistoryBean = devicePasswordMap.remove(responseBean.deviceLoginPwd)
                    if (userHistoryBean != null) {
                        userHistoryBean.vip = responseBean.vip
                        userHistoryBean.isRefreshVip = true
                        userHistoryBean.loginHistory = responseBean.loginHistory
                        userHistoryBean.loginMethodList = responseBean.loginMethodList

                        // VIP and login data are always copied above. When name, avatar and
                        // enabled state are unchanged, the entry is neither persisted nor used to
                        // refresh the current user.
                        if (userHistoryBean.screen_name == responseBean.screenName &&
                            userHistoryBean.avatar == responseBean.avatar &&
                            userHistoryBean.isEnabled
                        ) {
                            continue
                        }
                        userHistoryBean.screen_name = responseBean.screenName
                        userHistoryBean.avatar = responseBean.avatar
                        userHistoryBean.isEnabled = true
                        if (userHistoryBean.uid == currentUserId) {
                            AccountSdkRefreshUserUtil.refreshUserBean(
                                responseBean.screenName,
                                responseBean.avatar
                            )
                        }
                        AccountSdkPersistentDataUtils.refreshHistoryUserInfo(userHistoryBean)
                    }
                }
            }
            // 执行完以后，剩下的都是需要禁用的
            for (userHistoryBean in devicePasswordMap.entries) {
                // The current user is never disabled, and an entry is rewritten only when its
                // enabled state actually changes.
                if (userHistoryBean.value.isEnabled && currentUserId != userHistoryBean.value.uid) {
                    userHistoryBean.value.isEnabled = false
                    AccountSdkPersistentDataUtils.refreshHistoryUserInfo(userHistoryBean.value)
                }
            }
            for (userHistoryBean in list) {
                // Output follows history order. Example: with onlyShowVip true, an enabled non-VIP
                // entry is dropped and an enabled VIP entry is kept. The current user's entry is
                // kept even if disabled or non-VIP.
                if (currentUserId == userHistoryBean.uid || (
                            userHistoryBean.isEnabled && !(
                                    onlyShowVip && !userHistoryBean.isVip
                                    )
                            )
                ) {
                    result.add(userHistoryBean)
                }
            }
        } else {
            // 错误码小于0时只返回当前在线用户
            if (httpResult.meta.code < 0) {
                // When the result fails with a code of zero or above, nothing is added and an
                // empty list is returned.
                for (userHistoryBean in list) {
                    if (userHistoryBean.uid == currentUserId) {
                        result.add(userHistoryBean)
                    }
                }
            }
        }
        // null means there is no stored history; an empty list means history exists but no entry
        // qualified.
        return result
    }

    /**
     * Returns null for a null element or for an object that does not deserialize. A single object
     * becomes a one-element list.
     */
    fun parse(result: JsonElement?): List<AccountSdkCheckDevicePwdBean.ResponseBean>? {
        if (result == null) {
            return null
        }
        return if (result.isJsonArray) {
            AccountSdkJsonUtil.fromJsonToList(result.toString(), AccountSdkCheckDevicePwdBean.ResponseBean::class.java)
        } else {
            val responseBean = AccountSdkJsonUtil.fromJson(result.toString(), AccountSdkCheckDevicePwdBean.ResponseBean::class.java)
            if (responseBean != null) {
                Collections.singletonList(responseBean)
            } else {
                null
            }
        }
    }
}

/*
 * Handles a login event posted from a web page. parse pulls the "data" string out of the incoming
 * JSON, and dealJsWithAction decodes it into a login bean and then, on a background coroutine,
 * trades its access token for a fresh session through grantLogin. On success the returned user and
 * tokens are copied onto the decoded bean. That bean is saved as login history and as the current
 * token before the privacy and web-account listeners are notified.
 */
package com.renvozo.library.account.webauth.parse

import android.text.TextUtils
import app.AppContextHolder
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class AccountSdkBroadcastLoginConnect : AccountSdkBroadcastDataParse() {

    private fun dealJsWithAction(loginData: String) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // The payload carries tokens, so only the event is logged
            AccountSdkLog.i("dealJsWithAction -> web post loginConnected")
        }
        if (!TextUtils.isEmpty(loginData)) {
            // A payload that fails to decode, or that has no access_token, is dropped here without
            // any network call.
            val connectBean = AccountSdkJsonUtil.fromJson(loginData, AccountSdkLoginSuccessBean::class.java)
            if (connectBean == null || connectBean.access_token.isNullOrEmpty()) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.e(">>>>> dealJsWithAction failed ! connectBean is null or token is empty ")
                }
                return
            }

            val accountLoginModel = AccountLoginModel(AppContextHolder.getApplication())
            // The exchange runs in GlobalScope, so no caller's lifecycle cancels it, and parse has
            // already returned true before its outcome is known.
            GlobalScope.launch {
                val result = accountLoginModel.grantLogin(connectBean.access_token, connectBean.client_id.toString())
                if (result.isSuccessful()) {
                    // A successful call with no body, or one whose response asks for a phone
                    // number, stops here, so nothing is persisted and no listener fires.
                    if (result.response == null || result.response.isNeed_phone) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.e(">>>>> web data change error:$result")
                        }
                        return@launch
                    }
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.i("TokenResponseCallback : $result")
                    }
                    val loginSuccessBean = result.response
                    // Only user is guarded against null. The token and expiry fields below are
                    // copied as they are, so null values from the response overwrite the bean's
                    // own.
                    if (loginSuccessBean.user != null) {
                        connectBean.user = loginSuccessBean.user
                    }
                    connectBean.webview_token = loginSuccessBean.webview_token
                    connectBean.access_token = loginSuccessBean.access_token
                    connectBean.refresh_time = loginSuccessBean.refresh_time
                    connectBean.expires_at = loginSuccessBean.expires_at
                    connectBean.refresh_token = loginSuccessBean.refresh_token
                    connectBean.refresh_expires_at = loginSuccessBean.refresh_expires_at

                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.i("TokenResponseCallback : web post user：${result.response}.user")
                    }
                    // History takes the platform from the web payload but the device password from
                    // the server response.
                    AccountSdkPersistentHistoryUserUtil.keepHistoryLoginInfo(connectBean.user, connectBean.platform, loginSuccessBean.device_login_pwd)
                    AccountSdkTokenKeeperUtils.keepAccessToken(connectBean, MTAccount.getHostClientId())

                    val webAccountListener = MTAccount.getWebAccountListener()
                    val mPrivacyListener = MTAccount.getPrivacyStateListener()

                    // Privacy consent is switched to agreed, if it was not already, before any
                    // web-account callback runs.
                    mPrivacyListener?.also {
                        if (!it.isAgreed()) {
                            it.agree()
                        }
                    }
                    if (webAccountListener != null) {
                        webAccountListener.onWebAccountLogin()
                        // onWebAccountLogin always fires first. Then is_register equal to 1 picks
                        // the register callback, and any other value picks the login-success
                        // callback.
                        if (1 == connectBean.is_register) {
                            webAccountListener.onWebAccountRegisterSuccess()
                        } else {
                            webAccountListener.onWebAccountLoginSuccess()
                        }
                    } else {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.e("TokenResponseCallback failed ! OnWebAccountListener is null ")
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as "data" is non-empty, even when dealJsWithAction later rejects it.
     */
    override fun parse(dataJson: JSONObject): Boolean {
        val data = dataJson.optString("data")
        if (TextUtils.isEmpty(data)) {
            return false
        }
        dealJsWithAction(data)
        return true
    }
}

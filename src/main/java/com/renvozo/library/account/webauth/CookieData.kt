/*
 * Builds cookie strings for the auth bean's host and writes them through CommonCookieManager: the
 * access token, an optional client id, and the host client id from MTAccount. All of them share
 * the same expires value.
 */
package com.renvozo.library.account.webauth

import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.webview.core.CommonCookieManager

data class CookieData(
    private val tokenExpire: String?,
    private val webToken: String?,
    private val authBean: AccountAuthBean.AuthBean
) {

    private fun getAccountClientId(): String {
        // A null tokenExpire is rendered by the string template as the text "null".
        return "__mt_account_client_id__=${MTAccount.getHostClientId()}; expires=$tokenExpire"
    }

    private fun getClientId(): String? {
        // The client id cookie is built only when client_id is non-null and non-empty; otherwise
        // writeToSystemCookie skips it.
        return if (authBean.client_id?.isNotEmpty() == true) {
            "__mt_client_id__=${authBean.client_id}; expires=$tokenExpire"
        } else {
            null
        }
    }

    private fun getToken(): String {
        return "__mt_access_token__=$webToken; expires=$tokenExpire"
    }

    override fun toString(): String {
        return "{tokenExpire:$tokenExpire,webToken:$webToken,${authBean}}"
    }

    fun writeToSystemCookie(commonCookieManager: CommonCookieManager) {
        // Cookies are written in order: token, then client id, then account client id, all on
        // authBean.host.
        commonCookieManager.setCookie(authBean.host, getToken())
        getClientId()?.let {
            commonCookieManager.setCookie(authBean.host, it)
        }
        // 写入当前host对应的 MTAccount.getHostClientId()到 cookie
        commonCookieManager.setCookie(authBean.host, getAccountClientId())
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("Write Cookie !Host=" + authBean.host)
        }
    }
}

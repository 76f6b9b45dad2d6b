/*
 * Keeps the process-wide single sign-on login candidates and chooses which one to offer.
 * requestSsoLoginData clears the cache and tries to recover the login file. It then sends the
 * stored token list on an IO coroutine and, on success, passes the returned access-token list to
 * setSsoLoginData. setSsoLoginData rebuilds firstSsoList from entries whose client_id matches
 * firstSsoClientIds, or from the whole list if none match, and takes its first entry as
 * ssoLoginData. Every read and write of the lists locks on this object's class.
 */
package com.renvozo.library.account.util.login

import android.app.Application
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.sso.AccountSSOFileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AccountSdkLoginSsoUtil {
    private var ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean? = null

    private var firstSsoClientIds: List<String> = emptyList()

    private var accessTokenList: MutableList<AccountSdkLoginSsoCheckBean.DataBean>? = null

    private val firstSsoList = mutableListOf<AccountSdkLoginSsoCheckBean.DataBean>()

    /**
     * True only when at least one token entry matched a preferred client id, so firstSsoList holds
     * a filtered subset rather than every entry.
     */
    var isHistoryHidden = false
        private set

    @JvmStatic
    fun getSSoDataBean(id: String?): AccountSdkLoginSsoCheckBean.DataBean? {
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            return accessTokenList?.firstOrNull {
                id == it.uid
            }
        }
    }

    fun getSsoLoginData() = ssoLoginData

    fun getSsoLoginUid() = ssoLoginData?.uid

    @JvmStatic
    fun getSsoLoginList(onlyShowVip: Boolean): MutableList<AccountSdkLoginSsoCheckBean.DataBean> {
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            if (!onlyShowVip) {
                // A copy is returned so callers never touch the shared list outside the lock. The
                // VIP branch below filters the full token list instead and ignores the
                // preferred-client filter.
                return ArrayList(firstSsoList)
            } else {
                val list = mutableListOf<AccountSdkLoginSsoCheckBean.DataBean>()
                accessTokenList?.let {
                    for (bean in it) {
                        if (bean.isVip) {
                            list.add(bean)
                        }
                    }
                }
                return list
            }
        }
    }

    @JvmStatic
    fun queryAppSsoData(clientId: String): AccountSdkLoginSsoCheckBean.DataBean? {
        // An empty id returns null at once, without taking the lock or searching.
        if (clientId.isEmpty()) {
            return null
        }
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            accessTokenList?.let { list ->
                for (dataBean in list) {
                    if (clientId == dataBean.client_id) {
                        return dataBean
                    }
                }
            }
        }
        return null
    }

    @JvmStatic
    fun requestSsoLoginData(context: Application) {
        // Cleared before the request so older data is not offered meanwhile. If the stored list is
        // empty or the request fails, the cache stays empty.
        setSsoLoginData(null)

        //尝试恢复登录文件
        AccountSSOFileUtil.tryRecoverSsoFile(context)

        GlobalScope.launch(Dispatchers.IO) {
            val model = AccountCommonModel(context)
            val param = model.getSsoTokenList()
            if (param.isNullOrEmpty()) {
                return@launch
            }
            val accountApiResult = model.requestSsoLoginData(param)
            if (accountApiResult.isSuccessful()) {
                val ssoData = accountApiResult.response
                if (ssoData != null) {
                    setSsoLoginData(ssoData.access_token_list)
                }
            }
        }
    }

    @JvmStatic
    fun setFirstSsoClients(clientIds: List<String>) {
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            firstSsoClientIds = clientIds
            // Re-derives the preferred list from the current tokens so new ids take effect at
            // once.
            setSsoLoginData(accessTokenList)
        }
    }

    fun removeSSoLoginData(dataBean: AccountSdkLoginSsoCheckBean.DataBean?) {
        if (dataBean == null) {
            return
        }
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            val tempList = (accessTokenList ?: return)
            // Removes from the live list itself, then rebuilds the derived state only if something
            // was removed.
            if (tempList.remove(dataBean)) {
                setSsoLoginData(accessTokenList)
            }
        }
    }


    internal fun setSsoLoginData(accessTokenList: MutableList<AccountSdkLoginSsoCheckBean.DataBean>?) {
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            firstSsoList.clear()
            this.accessTokenList = accessTokenList
            if (accessTokenList.isNullOrEmpty()) {
                isHistoryHidden = false
                ssoLoginData = null
                return
            }
            //更新登录数据
            for (firstClientId in firstSsoClientIds) {
                for (bean in accessTokenList) {
                    if (firstClientId == bean.client_id) {
                        firstSsoList.add(bean)
                    }
                }
            }
            if (firstSsoList.isEmpty()) {
                isHistoryHidden = false
                firstSsoList.addAll(accessTokenList)
            } else {
                isHistoryHidden = true
            }
            // Both branches above leave firstSsoList non-empty, so index 0 always exists here.
            ssoLoginData = firstSsoList[0]
        }
    }
}

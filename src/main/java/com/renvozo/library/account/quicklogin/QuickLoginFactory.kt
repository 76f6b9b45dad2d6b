/*
 * Keeps one QuickLogin per operator in a concurrent map. On the first miss it fills all three
 * operator entries with MiaoYanQuickLogin instances. logOut clears every cached number and then
 * starts a new prefetch tagged with the logout source.
 */
package com.renvozo.library.account.quicklogin

import app.AppContextHolder
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import java.util.concurrent.ConcurrentHashMap

internal object QuickLoginFactory {

    private val map = ConcurrentHashMap<MobileOperator, QuickLogin>()

    private fun clearPreGetPhone() {
        synchronized(QuickLoginFactory::class.java) {
            for ((_, value) in map) {
                value.clearSecurityPhone()
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun get(operator: MobileOperator): QuickLogin {
        val tokenManager = map[operator]
        if (tokenManager == null) {
            // All three entries are created together, so any later get for these operators finds
            // its entry.
            map[MobileOperator.CMCC] = MiaoYanQuickLogin(MobileOperator.CMCC)
            map[MobileOperator.CUCC] = MiaoYanQuickLogin(MobileOperator.CUCC)
            map[MobileOperator.CTCC] = MiaoYanQuickLogin(MobileOperator.CTCC)
            return map[operator]!!
        }
        return tokenManager
    }

    @JvmStatic
    fun logOut() {
        //清除预取号内容
        clearPreGetPhone()
        synchronized(QuickLoginFactory::class.java) {
            //执行新的预取号逻辑
            AccountSdkLoginQuickUtil.preGetPhone(AppContextHolder.context, QuickLogin.GET_PHONE_FROM_LOGOUT)
        }
    }
}

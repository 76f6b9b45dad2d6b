/*
 * Reacts to account SDK callbacks and turns them into app-level account changes. Successful login,
 * registration and account switch report completion to MTAccount with code 0, close the SDK
 * activity and hand off to AccountManager.handleLoginSuccess with the matching event. Logout and
 * account-clearing H5 notices emit LoggedOut, and they, like a login flow that ends without a
 * login, answer any pending loginCallback with Cancelled. The callback is cleared before it is
 * invoked, so each pending login receives one result.
 */
package app.startup2

import android.app.Activity
import account.AccountManager
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkNoticeEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.belrovio.foundation.service.model.LoginResult
import logging.PugLogger
import account.AccountChangeEvent

/**
 * MTAccount 登录/注册事件处理器
 *
 * 负责响应 SDK 返回的登录、注册、账号切换等事件，
 * 统一调用 [AccountManager.handleLoginSuccess]。
 */
class AccountEventHandler : AccountEventListener() {

    override fun accountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
        // 登录流程结束时若仍未登录，以取消结果通知回调
        if (!AccountManager.isLogin()) {
            // Clearing before invoking means a callback that starts a new login can set a fresh
            // loginCallback without having it wiped afterwards.
            AccountManager.loginCallback?.let {
                AccountManager.loginCallback = null
                val result = LoginResult.Cancelled
                it.invoke(result)
            }
        }
    }

    /**
     * 注册成功事件
     */
    override fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
        MTAccount.onAccountLoginDone(0, "成功")
        registerEvent.activity?.finish()
        // Registration counts as a login here; only the event type sets it apart from
        // LoginSuccess.
        AccountManager.handleLoginSuccess(AccountChangeEvent.Registered)
    }

    override fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
        MTAccount.onAccountLoginDone(0, "成功")
        loginSuccessEvent.activity?.finish()
        AccountManager.handleLoginSuccess(AccountChangeEvent.LoginSuccess)
    }

    /**
     * H5 通知事件
     */
    override fun onH5NoticeEvent(accountSdkNoticeEvent: AccountSdkNoticeEvent) {
        when (accountSdkNoticeEvent.code) {
            "5000" -> {
                PugLogger.debug("AccountManager", "[handleAccountInfoUpdate] code=${accountSdkNoticeEvent.code}")
                // 用户信息刷新：仅在已登录状态下通知更新
                if (AccountManager.isLogin()) {
                    // A refresh that arrives while logged out is dropped, so listeners never see
                    // AccountInfoUpdated without a session.
                    AccountManager.loginEvents.tryEmit(AccountChangeEvent.AccountInfoUpdated)
                }
            }
            "4001",
            "4002" -> {
                PugLogger.debug("AccountInitializer", "[onH5NoticeEvent] 密码设置成功，code=${accountSdkNoticeEvent.code}")
                // Password-set codes only close the SDK page, leaving login state and callbacks
                // untouched.
                accountSdkNoticeEvent.activity?.finish()
            }
            "5001",
            "5004",
            "5006" -> {
                PugLogger.debug("AccountInitializer", "[onH5NoticeEvent] 账号注销/清除，code=${accountSdkNoticeEvent.code}")
                accountSdkNoticeEvent.activity?.finish()
                // These codes are handled like onUserLogout, except that the SDK's logoutComplete
                // is not called.
                AccountManager.loginEvents.tryEmit(AccountChangeEvent.LoggedOut)
                AccountManager.loginCallback?.let {
                    AccountManager.loginCallback = null
                    val result = LoginResult.Cancelled
                    it.invoke(result)
                }
            }
            else -> {
                PugLogger.debug("AccountInitializer", "[onH5NoticeEvent] code=${accountSdkNoticeEvent.code}")
            }
        }
    }

    /**
     * 用户登出
     */
    override fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
        if (accountSdkLogoutEvent.activity != null) {
            // logoutComplete needs the activity, so it runs before finish and only when an
            // activity exists; the LoggedOut event below is sent either way.
            accountSdkLogoutEvent.logoutComplete(accountSdkLogoutEvent.activity)
            // 销毁登录相关 Activity
            accountSdkLogoutEvent.activity.finish()
        }
        // 发送登出事件
        AccountManager.loginEvents.tryEmit(AccountChangeEvent.LoggedOut)
        AccountManager.loginCallback?.let {
            AccountManager.loginCallback = null
            val result = LoginResult.Cancelled
            it.invoke(result)
        }
    }

    /**
     * 账号切换成功
     */
    override fun switchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
        MTAccount.onAccountLoginDone(0, "成功")
        accountSdkEvent.getActivity()?.finish()
        // Same sequence as loginSuccess, with AccountSwitched so listeners can tell a switch from
        // a fresh login.
        AccountManager.handleLoginSuccess(AccountChangeEvent.AccountSwitched)
    }

}

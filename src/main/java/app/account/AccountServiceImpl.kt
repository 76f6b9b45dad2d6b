/*
 * Implements AccountService as a singleton. State queries go to AccountManager, while screens and
 * user details go to MTAccount. Login allows only one pending request at a time by parking the
 * caller's callback in AccountManager.loginCallback. Profile fetch errors are logged and give
 * blank fields.
 */
package app.account

import account.AccountChangeEvent
import account.AccountManager
import android.app.Activity
import android.content.Context
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.UI
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import com.renvozo.belrovio.foundation.service.model.LoginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import logging.PugLogger

object AccountServiceImpl : AccountService {
    /**
     * Each account event maps to true unless it is LoggedOut. Eagerly starts collecting at once,
     * and the isLogin() seed gives readers a value before the first event arrives.
     */
    override val loginState: StateFlow<Boolean> = AccountManager.loginState.map { it != AccountChangeEvent.LoggedOut }
        .stateIn(CoroutineScope(Dispatchers.Unconfined), SharingStarted.Eagerly, AccountManager.isLogin())

    override fun isLoggedIn(): Boolean = AccountManager.isLogin()

    override fun getUserId(): String = AccountManager.getUserIdIfLoggedIn()

    override fun accessToken(): String = AccountManager.getAccessToken().orEmpty()

    override fun login(
        context: Context?,
        loginTrigger: AppLoginTrigger,
        onResult: (LoginResult) -> Unit
    ) {
        if (AccountManager.isLogin()) {
            onResult(LoginResult.Success)
            return
        }

        // A login is already pending, so this caller gets Failure at once and the parked callback
        // stays in place.
        if (AccountManager.loginCallback != null) {
            onResult(LoginResult.Failure)
            return
        }

        AccountManager.loginCallback = onResult
        try {
            MTAccount.login(
                context,
                LoginBuilder(UI.FULL_SCREEN)
                    .setUseSloganAnimation(false)
                    .setEnterPage(loginTrigger.eventValue)
            )
        } catch (e: Throwable) {
            PugLogger.error("AccountManager", "[login] 调起登录失败", e)
            // This is re-read because the callback may already have been cleared. Clearing it
            // before invoking runs it at most once here and frees the slot for the next login.
            val callback = AccountManager.loginCallback
            if (callback != null) {
                AccountManager.loginCallback = null
                callback(LoginResult.Failure)
            }
        }
    }

    override fun openAccountSettings(activity: Activity) {
        MTAccount.startAccountAndSecurityActivity(activity)
    }

    override fun openProfile(activity: Activity) {
        MTAccount.startAccountProfileActivity(activity)
    }

    override fun getUserSnapshot(refresh: Boolean): AccountProfileSnapshot {
        // A failed fetch leaves userBean null, so nickname, avatar and bio become empty strings
        // while the id still comes from AccountManager.
        val userBean = try {
            MTAccount.getUserBean(refresh)
        } catch (e: Throwable) {
            PugLogger.error("AccountManager", "[getUserBean] 获取用户信息失败", e)
            null
        }
        val userId = AccountManager.getUserIdIfLoggedIn()
        // avatarHttps wins unless it is blank. For example, avatarHttps "" with avatar "a.png"
        // gives "a.png", and both missing gives "".
        return AccountProfileSnapshot(
            userId = userId,
            nickname = userBean?.screenName.orEmpty(),
            avatarUrl = userBean?.avatarHttps?.takeIf { it.isNotBlank() } ?: userBean?.avatar.orEmpty(),
            bio = userBean?.description.orEmpty(),
        )
    }
}

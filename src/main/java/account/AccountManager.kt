/*
 * Wraps the MTAccount SDK's login queries so that any exception is logged and replaced by a
 * fallback: false for login state, an empty user id, a null token. handleLoginSuccess relays a
 * login to listeners in two ways. It pushes the event into a shared flow that replays the last two
 * events to late collectors. It then fires a pending one-shot login callback.
 */
package account

import com.renvozo.library.account.open.MTAccount
import com.renvozo.belrovio.foundation.service.model.LoginResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.PugLogger

object AccountManager {
    var loginCallback: ((LoginResult) -> Unit)? = null

    /**
     * tryEmit never suspends. With no collectors it keeps the newest two events. It returns false
     * only when a slow collector has filled all six slots (2 replay + 4 extra).
     */
    val loginEvents = MutableSharedFlow<AccountChangeEvent>(replay = 2, extraBufferCapacity = 4)
    val loginState: SharedFlow<AccountChangeEvent> = loginEvents.asSharedFlow()

    fun handleLoginSuccess(changeEvent: AccountChangeEvent) {
        val uid = getUserId()
        PugLogger.info("AccountManager", "[handleLoginSuccess] SDK 登录成功 uid=$uid")
        loginEvents.tryEmit(changeEvent)
        // The callback is cleared before it runs, so each registration fires at most once.
        val callback = loginCallback ?: return
        loginCallback = null
        callback.invoke(LoginResult.Success)
    }

    fun getAccessToken(): String? {
        if (!isLogin()) return null
        val token = runCatching { MTAccount.getAccessToken().orEmpty() }
            .onFailure { PugLogger.error("AccountManager", "[getAccessToken] 获取 SDK Token 失败", it) }
            .getOrDefault("")
        // A blank token is returned as null, the same as a failed read.
        return token.ifBlank { null }
    }

    fun getUserId(): String {
        return runCatching { MTAccount.getUserId().orEmpty() }
            .onFailure { PugLogger.error("AccountManager", "[getUserId] 获取 SDK 用户 ID 失败", it) }
            .getOrDefault("")
    }

    fun getUserIdIfLoggedIn(): String {
        return if (isLogin()) getUserId() else ""
    }

    fun isLogin(): Boolean {
        return runCatching { MTAccount.isLogin() }
            .onFailure { PugLogger.error("AccountManager", "[isLogin] 检查登录状态失败", it) }
            .getOrDefault(false)
    }
}

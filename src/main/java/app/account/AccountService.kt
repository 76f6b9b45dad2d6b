/*
 * Declares the account operations the app relies on: login state as a flow or a flag, the user id
 * and access token, a callback-based login, opening the account screens, and reading a profile
 * snapshot.
 */
package app.account

import android.app.Activity
import android.content.Context
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import com.renvozo.belrovio.foundation.service.model.LoginResult
import kotlinx.coroutines.flow.StateFlow

interface AccountService {
    val loginState: StateFlow<Boolean>

    fun isLoggedIn(): Boolean
    fun getUserId(): String
    fun accessToken(): String
    fun login(
        context: Context?,
        loginTrigger: AppLoginTrigger,
        onResult: (LoginResult) -> Unit
    )

    fun openAccountSettings(activity: Activity)
    fun openProfile(activity: Activity)

    fun getUserSnapshot(refresh: Boolean): AccountProfileSnapshot
}

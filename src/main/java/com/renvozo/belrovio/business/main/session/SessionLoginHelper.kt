/*
 * Gates actions behind login through LoginRequester, using the Activity from activityHolder to
 * start a login request; requireLogin runs an action once authenticated, while tryRequireLogin
 * reports a Boolean result through onResult.
 */
package com.renvozo.belrovio.business.main.session

import app.account.AccountService
import app.account.LoginRequester
import android.app.Activity
import com.renvozo.belrovio.business.dalrito.data.ConfigDataSupplier
import com.renvozo.belrovio.business.main.navigation.LoginRequestHandler
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

class SessionLoginHelper(
    private val activityHolder: () -> Activity?,
    val loginService: AccountService,
    private val loginGate: LoginRequester,
) {
    fun requireLogin(trigger: AppLoginTrigger, action: () -> Unit) {
        // With no Activity available nothing happens: the action does not run and no callback
        // fires.
        val activity = activityHolder() ?: return
        loginGate.requireAuth(
            onAuthenticated = action,
            onFailure = ConfigDataSupplier(1) as () -> Unit,
            requestLogin = LoginRequestHandler(this, 1, activity, trigger)
        )
    }

    fun tryRequireLogin(
        trigger: AppLoginTrigger,
        action: () -> Boolean,
        onResult: (Boolean) -> Unit,
    ) {
        // No Activity counts as failure, so onResult still gets false.
        val activity = activityHolder() ?: run {
            onResult(false)
            return
        }
        val success = loginGate.requireAuth(
            onAuthenticated = { onResult(action()) },
            onFailure = { onResult(false) },
            requestLogin = LoginRequestHandler(this, 1, activity, trigger)
        )
        // A false return from requireAuth is reported as false too.
        if (!success) {
            onResult(false)
        }
    }
}

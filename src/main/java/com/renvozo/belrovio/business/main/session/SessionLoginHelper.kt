package com.renvozo.belrovio.business.main.session

import app.account.AccountService
import app.account.LoginRequester
import android.app.Activity
import androidx.compose.foundation.pager.l
import androidx.compose.material3.pulltorefresh.g_2
import androidx.compose.material3.te_2
import com.renvozo.belrovio.business.dalrito.data.ConfigDataSupplier
import com.renvozo.belrovio.business.main.CanvasActionCallback
import com.renvozo.belrovio.business.main.navigation.LoginRequestHandler
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

class SessionLoginHelper(
    private val activityHolder: g_2,
    private val accountService: AccountService,
    private val loginGate: LoginRequester,
) {
    fun requireLogin(trigger: AppLoginTrigger, action: () -> Unit) {
        // Without an activity this returns at once and action never runs.
        val activity = activityHolder.b as Activity? ?: return
        loginGate.requireAuth(
            action = action,
            fallback = ConfigDataSupplier(1),
            loginRequestHandler = LoginRequestHandler(this, 1, activity, trigger)
        )
    }

    fun tryRequireLogin(
        trigger: AppLoginTrigger,
        action: () -> Boolean,
        onResult: (Boolean) -> Unit,
    ) {
        // Without an activity the caller still gets a result, reported as false.
        val activity = activityHolder.b as Activity? ?: run {
            onResult(false)
            return
        }
        val success = loginGate.requireAuth(
            action = l(9, onResult, action),
            fallback = CanvasActionCallback(onResult, 1),
            loginRequestHandler = te_2(this, 3, activity, trigger)
        )
        // A false return from requireAuth is reported to onResult. onResult is also handed to the
        // action wrapper and the fallback.
        if (!success) {
            onResult(false)
        }
    }
}

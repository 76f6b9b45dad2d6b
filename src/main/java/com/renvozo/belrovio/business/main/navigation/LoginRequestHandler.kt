package com.renvozo.belrovio.business.main.navigation

import android.app.Activity
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import functions.OneArgFunction
import functions.TwoArgFunction
import functions.ZeroArgAction

/**
 * Kind 0 wraps onAccepted in a ForwardNavigationAction and passes it to runForwardAction. Any
 * other kind asks the login service to log in. The fields must match the casts for the kind.
 */
class LoginRequestHandler(
    val primary: Any?,
    val kind: Int,
    val secondary: Any?,
    val tertiary: Any?,
) : OneArgFunction<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val runForwardAction = primary as OneArgFunction<ZeroArgAction<Unit>, Unit>
                val openTarget = secondary as TwoArgFunction<Any?, Any?, Any?>
                val navigator = tertiary as NavigationController
                val onAccepted = value as ZeroArgAction<Unit>
                runForwardAction.invoke(ForwardNavigationAction(openTarget, navigator, onAccepted))
            }
            else -> {
                val sessionLoginHelper = primary as SessionLoginHelper
                val activity = secondary as Activity
                val trigger = tertiary as AppLoginTrigger
                val onResult = value as OneArgFunction<Any?, Any?>
                sessionLoginHelper.loginService.requestLogin(activity, trigger, onResult)
            }
        }
    }
}

/*
 * Serves two single-argument callbacks chosen by kind, reading its three untyped fields as that
 * kind's collaborators. Kind 0 wraps the received callback, openTarget and the navigator in a
 * ForwardNavigationAction for runForwardAction. Any other kind starts a login for the activity and
 * trigger and forwards the received result callback.
 */
package com.renvozo.belrovio.business.main.navigation

import com.renvozo.belrovio.foundation.service.model.LoginResult

import android.app.Activity
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

class LoginRequestHandler(
    val primary: Any?,
    val kind: Int,
    val secondary: Any?,
    val tertiary: Any?,
) : Function1<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // A field of the wrong type for the kind throws ClassCastException at its cast.
        when (kind) {
            0 -> {
                val runForwardAction = primary as Function1<Function0<Unit>, Unit>
                val openTarget = secondary as Function2<Any?, Any?, Any?>
                val navigator = tertiary as NavigationController
                val onAccepted = value as Function0<Unit>
                runForwardAction.invoke(ForwardNavigationAction(openTarget, navigator, onAccepted))
            }
            else -> {
                val sessionLoginHelper = primary as SessionLoginHelper
                val activity = secondary as Activity
                val trigger = tertiary as AppLoginTrigger
                val onResult = value as (LoginResult) -> Unit
                sessionLoginHelper.loginService.login(activity, trigger, onResult)
            }
        }
    }
}

/*
 * Adapts the session login helper to a (trigger, action) function type, passing both arguments to
 * requireLogin unchanged with no check of its own.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

/** 受登录限制的动作：交由登录守卫决定何时执行。 */
internal class LoginGatedAction(
    private val loginGuard: SessionLoginHelper,
) : (AppLoginTrigger, () -> Unit) -> Unit {
    override fun invoke(trigger: AppLoginTrigger, action: () -> Unit) {
        loginGuard.requireLogin(trigger, action)
    }
}

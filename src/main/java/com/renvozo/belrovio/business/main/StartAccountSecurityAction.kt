/*
 * Wraps accountService.openAccountSettings as an (Activity) -> Unit, so callers can pass it as a
 * plain function value.
 */
package com.renvozo.belrovio.business.main

import app.account.AccountService
import android.app.Activity

/**
 * Starts the account and security activity.
 */
internal class StartAccountSecurityAction(
    private val accountService: AccountService,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        accountService.openAccountSettings(activity)
    }
}

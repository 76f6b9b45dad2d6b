/*
 * Wraps authorizeCreationTool as a suspend function object bound to one account service and
 * activity, so callers can await its Boolean result with no arguments.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import app.account.AccountService

internal class AuthorizeCreationTool(
    private val accountService: AccountService,
    private val activity: Activity,
) : suspend () -> Boolean {
    override suspend operator fun invoke(): Boolean = authorizeCreationTool(
        accountService = accountService,
        activity = activity,
    )
}

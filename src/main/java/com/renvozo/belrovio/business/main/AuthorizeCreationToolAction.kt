/*
 * Wraps authorizeCreationTool as a suspend function object that returns its Boolean, bound to the
 * account service and activity given at construction.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import app.account.AccountService

private class AuthorizeCreationToolAction(
    private val accountService: AccountService,
    private val activity: Activity,
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean = authorizeCreationTool(accountService, activity)
}

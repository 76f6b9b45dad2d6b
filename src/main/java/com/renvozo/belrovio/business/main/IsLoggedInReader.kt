/*
 * Exposes the account service's login check as a plain () -> Boolean callback.
 */
package com.renvozo.belrovio.business.main

import app.account.AccountService

internal class IsLoggedInReader(
    private val accountService: AccountService,
) : () -> Boolean {
    override fun invoke(): Boolean = accountService.isLoggedIn()
}

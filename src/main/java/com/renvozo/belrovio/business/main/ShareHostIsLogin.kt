package com.renvozo.belrovio.business.main

import app.account.AccountService
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound function reference to AccountService.isLoggedIn; the service is held as the reference's receiver.
private class ShareHostIsLogin(
    accountService: Any?,
) : FunctionReferenceImpl(0, accountService, AccountService::class.java, "isLoggedIn", "isLoggedIn()Z", 0), Function0<Any?> {
    /**
     * Login state is read on each call. A receiver other than an AccountService makes this cast
     * throw.
     */
    override fun invoke(): Boolean = (receiver as AccountService).isLoggedIn()
}

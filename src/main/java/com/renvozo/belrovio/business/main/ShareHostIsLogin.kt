package com.renvozo.belrovio.business.main

import fb.AccountService
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound function reference to AccountService.isLogin; the service is held as the reference's receiver.
private class ShareHostIsLogin(
    accountService: Any?,
) : FunctionReferenceImpl(0, accountService, AccountService::class.java, "isLogin", "isLogin()Z", 0), Function0 {
    /**
     * Login state is read on each call. A receiver other than an AccountService makes this cast
     * throw.
     */
    override fun invoke(): Boolean = (receiver as AccountService).isLogin()
}

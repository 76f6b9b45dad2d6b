/*
 * Exposes LoginRequester.dismiss as a no-argument callback that does nothing else.
 */
package com.renvozo.belrovio.business.main

import app.account.LoginRequester

/** 清除待处理的登录动作。 */
internal class PendingActionClearer(
    private val requester: LoginRequester,
) : () -> Unit {
    override fun invoke() {
        requester.dismiss()
    }
}

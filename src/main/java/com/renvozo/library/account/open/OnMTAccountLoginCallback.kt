package com.renvozo.library.account.open

import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent

/** Told once when a login or a registration succeeds. */
interface OnMTAccountLoginCallback {
    fun onLoginSuccess(event: AccountSdkLoginSuccessEvent)

    fun onRegisterSuccess(event: AccountSdkRegisterEvent)
}

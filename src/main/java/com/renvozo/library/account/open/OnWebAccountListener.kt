package com.renvozo.library.account.open

/** Told when a login or registration made in the account web page succeeds. */
interface OnWebAccountListener {
    fun onWebAccountLoginSuccess()

    fun onWebAccountRegisterSuccess()
}

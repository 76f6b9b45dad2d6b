package com.renvozo.library.account.open

/** Told when a login made in the account web page completes, then whether it logged in or registered. */
interface OnWebAccountListener {
    fun onWebAccountLogin()

    fun onWebAccountLoginSuccess()

    fun onWebAccountRegisterSuccess()
}

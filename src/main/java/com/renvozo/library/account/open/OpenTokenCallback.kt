package com.renvozo.library.account.open

/** Gets the open access token of the session, or null when nobody is logged in. */
fun interface OpenTokenCallback {
    fun onResult(openAccessToken: String?)
}

/*
 * Carries a host login result code and an optional message. The code defaults to SUCCESS, which is
 * 0.
 */
package com.renvozo.library.account.event

data class AccountHostLoginResultEvent(val code: Int = SUCCESS, val message: String?) {
    companion object {
        const val SUCCESS = 0
    }
}

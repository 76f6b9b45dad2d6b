package com.renvozo.library.account.open

/** The host's privacy consent: whether the user agreed, and recording that they did. */
interface OnPrivacyStateListener {
    fun isAgreed(): Boolean

    fun agree()
}

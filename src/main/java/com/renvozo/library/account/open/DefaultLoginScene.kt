package com.renvozo.library.account.open

/** The login page that opens first: every method, the SMS login, or the phone and password login. */
enum class DefaultLoginScene {
    ALL,
    SMS_LOGIN,
    PHONE
}

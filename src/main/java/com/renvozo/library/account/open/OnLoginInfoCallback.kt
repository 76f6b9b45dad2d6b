package com.renvozo.library.account.open

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean

/** The newest data of the logged-in user, or why it could not be fetched. */
interface OnLoginInfoCallback {
    fun onLoginInfoSuccess(loginSuccessBean: AccountSdkLoginSuccessBean)

    fun onLoginInfoFail(reason: String)
}

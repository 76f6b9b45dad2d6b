package com.renvozo.library.account.quicklogin

import com.renvozo.library.account.open.MobileOperator

/** The result of asking a carrier for a one-key login token. */
interface OnTokenCallback<T> {
    fun onComplete(operator: MobileOperator, result: T)

    fun onFailed(operator: MobileOperator)
}

package com.renvozo.library.account.open

/** The result of the under-14 certification check. */
interface OnCertificationListener {
    fun onSuccess(certified: Boolean)

    fun onNoLogin()

    fun onFail()

    fun onException(e: Exception)
}

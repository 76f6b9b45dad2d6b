package com.renvozo.library.account.util

/** Base64 without line breaks. */
object Base64 {
    @JvmStatic
    fun encode(data: ByteArray): String = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP)
}

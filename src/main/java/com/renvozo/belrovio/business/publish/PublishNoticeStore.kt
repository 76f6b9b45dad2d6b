/*
 * Wraps a private SharedPreferences file for publish notices.
 */
package com.renvozo.belrovio.business.publish

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

class PublishNoticeStore(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("community_publish_notice", Context.MODE_PRIVATE)

    companion object {
        // Builds "account_" plus the id's bytes in URL-safe, unwrapped Base64, so the key name is
        // a single line.
        @JvmStatic
        fun accountKeyFor(userId: String): String =
            "account_" + Base64.encodeToString(userId.toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
    }
}

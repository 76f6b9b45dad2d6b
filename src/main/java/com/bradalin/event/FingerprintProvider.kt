package com.bradalin.event

import android.content.Context
import com.renvozo.library.analytics.base.utils.AppUtil

/**
 * The app's fingerprint for the launch event: the MD5 of its signing certificate.
 */
object FingerprintProvider {
    @JvmStatic
    fun getFingerprint(context: Context?): String? = context?.let { AppUtil.getSignatureMd5(it) }
}

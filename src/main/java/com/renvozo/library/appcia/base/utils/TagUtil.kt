/*
 * Log tag shared by GzipUtil, safeWait and the Wi-Fi receiver.
 */
package com.renvozo.library.appcia.base.utils

internal object TagUtil{
    const val TAG = "MtCIABase"
}

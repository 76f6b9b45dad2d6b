/*
 * Holds the log tag UploadUtil uses when an upload-thread join fails.
 */
package com.renvozo.library.appcia.crash.utils

internal object TagUtil {
    const val TAG = "MtCrashCollector"
}

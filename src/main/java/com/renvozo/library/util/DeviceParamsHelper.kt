package com.renvozo.library.util

import android.os.Environment

/**
 * Device state the web SDK checks before it writes files.
 */
object DeviceParamsHelper {
    @JvmStatic
    fun isStorageReadable(): Boolean = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
}

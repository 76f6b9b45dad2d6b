/*
 * Records a cropped heap-dump cache entry: log ID, crash time and download URL.
 */
package com.renvozo.library.appcia.crash.bean

import android.text.TextUtils

import com.renvozo.library.appcia.crash.core.GlobalParams

class MtCropHprofCacheInfoBean {

    var logId: String = ""
    var crashTime: Long = -1
    var downloadUrl: String = ""
    /**
     * Reads GlobalParams.enableCropHprof once, when the bean is built.
     */
    var isCropEnabledWhenDump = GlobalParams.enableCropHprof

    /**
     * True only with a non-empty ID and URL and a positive time, so the -1 default fails.
     */
    fun isValidData(): Boolean {
        return !TextUtils.isEmpty(logId) && crashTime > 0 && !TextUtils.isEmpty(downloadUrl)
    }
}

/*
 * Holds a log ID, crash time and URL under snake_case property names.
 */
package com.renvozo.library.appcia.crash.bean

import androidx.annotation.Keep

@Keep
class MtCropHprofInfoBean(var log_id: String, var crash_time: Long, var url: String)

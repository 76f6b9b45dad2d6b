/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the default time zone; with UTC, 0
 * becomes "1970-01-01 00:00:00".
 */
package com.renvozo.library.appcia.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object MtFormatUtil {

    private val mNormalSimpleForamt: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    fun formatTime(timeStamp: Long): String =
        mNormalSimpleForamt.format(Date(timeStamp))
}

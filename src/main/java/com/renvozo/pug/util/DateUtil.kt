package com.renvozo.pug.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Time stamps for Pug's log lines, launch header and upload archive names.
 */
internal object DateUtil {

    /**
     * The log line stamp, e.g. "13:05:09.042".
     */
    @JvmStatic
    fun getHour(): String = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())

    /**
     * A stamp fit for a file name, e.g. "20240105130509".
     */
    @JvmStatic
    fun getTime(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())

    /**
     * The launch header's date and time, e.g. "2024-01-05 13:05:09".
     */
    @JvmStatic
    fun getDateTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
}

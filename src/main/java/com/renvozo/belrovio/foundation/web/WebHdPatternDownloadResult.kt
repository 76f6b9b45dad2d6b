package com.renvozo.belrovio.foundation.web

/**
 * Result of an HD pattern download: status code, message and saved flag.
 */
internal data class WebHdPatternDownloadResult(
    val code: Int,
    val message: String,
    val saved: Boolean,
)

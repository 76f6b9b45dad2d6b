package com.renvozo.belrovio.foundation.web

/**
 * Result of an HD pattern download for the page: message, status code (0 when saved) and saved flag.
 */
internal data class WebHdPatternDownloadResult(
    val message: String,
    val code: Int,
    val saved: Boolean,
)

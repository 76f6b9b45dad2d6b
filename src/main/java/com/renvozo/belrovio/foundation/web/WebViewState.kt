/*
 * Holds a web page's loading flag and optional error text.
 */
package com.renvozo.belrovio.foundation.web

data class WebViewState(
    val isLoading: Boolean = false,
    val hasError: Boolean = false,
    val errorMessage: String? = null,
)

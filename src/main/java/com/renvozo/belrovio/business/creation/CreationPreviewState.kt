/*
 * Preview list state, defaulting to empty, not loading and error-free.
 */
package com.renvozo.belrovio.business.creation

data class CreationPreviewState(
    val items: List<CreationPreviewItem> = emptyList(),
    val isLoading: Boolean = false,
    val hasError: Boolean = false,
)

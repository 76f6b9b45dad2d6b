/*
 * Immutable snapshot of the creations screen. By default the list is empty, every flag is false,
 * and nextPage and messageRes are null.
 */
package com.renvozo.belrovio.business.creation

import app.candidate.CreationSummary

data class MyCreationsUiState(
    val items: List<CreationSummary> = emptyList(),
    val initialLoading: Boolean = false,
    val initialError: Boolean = false,
    val loadingMore: Boolean = false,
    val loadMoreError: Boolean = false,
    val nextPage: Int? = null,
    val operationInProgress: Boolean = false,
    val messageRes: Int? = null,
    val isRefreshing: Boolean = false,
    val refreshError: Boolean = false,
)

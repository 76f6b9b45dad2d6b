package com.renvozo.belrovio.business.search

/** Paged search result list together with its loading and error flags. */
data class SearchPageState<T : Any>(
    val items: List<T> = emptyList(),
    val nextCursor: String? = null,
    val isInitialLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val initialError: Boolean = false,
    val paginationError: Boolean = false,
    val requested: Boolean = false,
    val initialSucceeded: Boolean = false,
    val initialHasResult: Boolean = false,
)

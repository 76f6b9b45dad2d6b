/*
 * Holds the search screen's immutable state: typed and submitted search, a result page per tab,
 * history and any interaction error.
 */
package com.renvozo.belrovio.business.search

import com.renvozo.belrovio.foundation.style.AppText
import community.model.PostSummary
import user.SearchUser

/**
 * Defaults give an empty input-mode screen on the posts tab with request id 0.
 */
data class SearchUiState(
    val query: String = "",
    val submittedKeyword: String = "",
    val submittedSearchType: SearchType = SearchType.INPUT,
    val searchRequestId: Long = 0L,
    val mode: SearchMode = SearchMode.INPUT,
    val selectedTab: SearchTab = SearchTab.POSTS,
    val history: List<String> = emptyList(),
    val posts: SearchPageState<PostSummary> = SearchPageState(),
    val users: SearchPageState<SearchUser> = SearchPageState(),
    val interactionError: AppText? = null
)

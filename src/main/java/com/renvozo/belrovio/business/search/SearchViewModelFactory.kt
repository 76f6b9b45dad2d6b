package com.renvozo.belrovio.business.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import com.renvozo.belrovio.business.search.repository.SearchRepository

class SearchViewModelFactory(
    private val repository: SearchRepository,
    private val searchHistoryStore: SearchHistoryStore?,
    private val interactions: PostSummaryInteractionCoordinator
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so every request gets a SearchViewModel, and the cast to T is
        // unchecked. A null searchHistoryStore is passed through unchanged.
        return SearchViewModel(repository, searchHistoryStore, interactions) as T
    }
}

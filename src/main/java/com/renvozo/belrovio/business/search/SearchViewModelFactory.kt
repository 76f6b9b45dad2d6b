package com.renvozo.belrovio.business.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import com.renvozo.belrovio.business.search.repository.SearchRepository

class SearchViewModelFactory(
    private val repository: SearchRepository,
    private val historyStore: SearchHistoryStore,
    private val postInteractions: PostSummaryInteractionCoordinator
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so every request gets a SearchViewModel, and the cast to T is
        // unchecked.
        return SearchViewModel(repository, historyStore, postInteractions) as T
    }
}

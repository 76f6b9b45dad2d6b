package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class MessageCenterViewModel : ViewModel() {
    /**
     * Backed by Compose state, so assigning a new state recomposes every reader.
     */
    var state by mutableStateOf(MessageCenterOverviewState())
    var refreshing = false
    var feedJob: Job? = null
    var loadMoreJob: Job? = null
    var refreshJob: Job? = null
    /**
     * Suspends until repository.loadUnreadSummary(refresh = false) returns. Any exception it throws reaches the
     * caller.
     */
    suspend fun refreshUnreadSummary(repository: SidebarRepository) {
        repository.loadUnreadSummary(refresh = false)
    }

    fun updateState(state: MessageCenterOverviewState) {
        this.state = state
    }

    /** Loads the overview, replacing an earlier load still running. */
    fun loadInitialOverview(repository: SidebarRepository) {
        feedJob?.cancel()
        feedJob = viewModelScope.launch { MessageCenterViewModelLoadInitialOverview(this@MessageCenterViewModel, repository)() }
    }

    /** Pull to refresh: the unread summary and the overview again. */
    fun refresh(repository: SidebarRepository) {
        if (refreshJob?.isActive == true) return
        refreshJob = viewModelScope.launch { MessageCenterViewModelRefresh(this@MessageCenterViewModel, repository)() }
    }
}

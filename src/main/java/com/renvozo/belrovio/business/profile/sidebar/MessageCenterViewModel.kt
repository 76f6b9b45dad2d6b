package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import kotlinx.coroutines.Job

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
     * Suspends until repository.refresh(false) returns. Any exception it throws reaches the
     * caller.
     */
    suspend fun refreshUnreadSummary(repository: SidebarRepository) {
        repository.refresh(false)
    }
}

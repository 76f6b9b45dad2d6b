/*
 * Builds the pull-to-refresh callback that reloads stats and the selected tab together, then hands
 * both jobs to refreshSelectedTabJob.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Composable
private fun refreshSelectedAction(viewModel: SelfProfileViewModel): () -> Unit {
    return {
        if (!viewModel.stateFlow.value.isRefreshing) {
            val tab = viewModel.stateFlow.value.selectedTab
            // Setting isRefreshing first makes further taps no-ops until it is cleared.
            viewModel.stateFlow.update { state -> state.copy(isRefreshing = true, refreshError = null) }
            viewModel.loadStats(refresh = true)
            viewModel.loadPage(tab = tab, refresh = true, showPageLoading = true, isPullRefresh = true)
            // Read after the load calls, so any jobs those calls store are the ones passed on.
            val statsJob = viewModel.statsJob
            val tabJob = viewModel.tabJobs[tab]
            viewModel.viewModelScope.launch { refreshSelectedTabJob(statsJob, tabJob, viewModel) }
        }
    }
}

package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.Composable

@Composable
private fun retryLoadMoreAction(viewModel: SelfProfileViewModel): () -> Unit {
    // Requests the next page of the current tab without the guards that loadMoreAction checks.
    return {
        val tab = viewModel.stateFlow.value.selectedTab
        viewModel.loadPage(tab = tab, refresh = false)
    }
}

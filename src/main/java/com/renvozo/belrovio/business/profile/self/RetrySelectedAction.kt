/*
 * Builds a retry callback that reloads the selected tab from the start.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.Composable

@Composable
private fun retrySelectedAction(viewModel: SelfProfileViewModel): () -> Unit {
    return {
        val tab = viewModel.stateFlow.value.selectedTab
        // reset is true here, unlike the load-more retry.
        viewModel.loadPage(tab = tab, reset = true, isRefresh = false, silent = false)
    }
}

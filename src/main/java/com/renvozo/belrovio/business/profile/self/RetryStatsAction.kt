/*
 * Builds a callback that retries loading profile stats without refresh.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.Composable

@Composable
private fun retryStatsAction(viewModel: SelfProfileViewModel): () -> Unit {
    return { viewModel.loadStats(isRefresh = false) }
}

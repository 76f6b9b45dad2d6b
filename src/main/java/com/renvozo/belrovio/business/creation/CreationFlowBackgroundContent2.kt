/*
 * Lays out a full-screen purchased-patterns library under a top bar whose back action runs
 * onAction. Below a small spacer, a pull-to-refresh container reads isRefreshing, initialLoading
 * and items from uiState on each recomposition, so state changes redraw it. It hands the list body
 * to PurchasedPatternsContentLambda together with the lifecycle, navigator, view model, timestamp
 * and both item callbacks.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.AppPullToRefresh
import creation.asset.CreationFlowTopBar
import java.time.Instant

@Composable
fun BoxScope.CreationLibraryScreen(
    onAction: () -> Unit,
    viewModel: CreationLibraryViewModel,
    uiState: State<CreationLibraryUiState>,
    lifecycle: Lifecycle,
    navigator: ExposureSession,
    timestamp: Instant,
    onItemClick: (Any?) -> Unit,
    onItemOpen: (Any?) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CreationFlowTopBar(
            title = stringResource(R.string.creation_purchased_patterns_full_title),
            onBack = onAction,
        )

        Spacer(Modifier.height(5.dp))

        val isRefreshing = uiState.value.isRefreshing
        // Content is hidden only while the first load runs with nothing to show yet.
        val canShowContent =
            !uiState.value.initialLoading || uiState.value.items.isNotEmpty()
        // The page background goes on the refresh container's modifier rather than on the inner
        // content.
        val pageModifier = Modifier
            .fillMaxSize()
            .background(pageBackgroundColor)

        // A pull calls viewModel.loadNextPage, and the refreshing flag comes from uiState, so the
        // view model decides when refreshing ends.
        AppPullToRefresh(
            isRefreshing = isRefreshing,
            onRefresh = { viewModel.loadNextPage() },
            modifier = pageModifier,
            showContent = canShowContent,
        ) {
            PurchasedPatternsContentLambda(uiState, lifecycle, navigator, viewModel, timestamp, onItemClick, onItemOpen)
        }
    }
}

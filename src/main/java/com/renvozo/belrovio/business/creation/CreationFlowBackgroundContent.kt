/*
 * Draws the my-creations page body from a BoxScope. It shows a top bar, then a 5 dp gap, then a
 * pull-to-refresh area that fills the rest of the page and hosts the list. The top bar's back and
 * right actions call the supplied callbacks, and pull gestures call the view model's refresh. The
 * list body receives the same view model, UI state, list state and pending-action holder, so both
 * parts read and write shared state.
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import creation.asset.CreationFlowTopBar
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.AppPullToRefresh
import app.candidate.CreationSummary

internal class CreationFlowBackgroundContent(
    private val onRetry: () -> Unit,
    private val viewModel: MyCreationsViewModel,
    private val onClose: () -> Unit,
    private val uiState: State<MyCreationsUiState>,
    private val content: @Composable () -> Unit,
    private val listState: MyCreationsListState,
    private val pendingAction: MutableState<CreationSummary?>
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CreationFlowTopBar(
                title = stringResource(id = R.string.creation_my_creations),
                onBack = onRetry,
                rightContent = { CreationFlowTopBarAction(onClick = onClose) }
            )
            Spacer(modifier = Modifier.height(5.dp))
            // Reading value here subscribes this composable to the UI state, so the refresh flags
            // below update on each change.
            val state = uiState.value
            AppPullToRefresh(
                isRefreshing = state.isRefreshing,
                enabled = !state.initialLoading || state.items.isNotEmpty(),
                onRefresh = remember(viewModel) { { viewModel.refresh() } },
                modifier = Modifier
                    .fillMaxSize()
                    .background(accentColor)
            ) {
                MyCreationsContent(
                    viewModel = viewModel,
                    content = content,
                    listState = listState,
                    uiState = uiState,
                    pendingAction = pendingAction
                )
            }
        }
    }
}

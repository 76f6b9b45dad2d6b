/*
 * Wraps the official notification list in pull-to-refresh. The indicator follows
 * uiState.isRefreshing, and a pull runs a refresh action bound to the viewModel and repository.
 * The body renders the list for the given kind using the caller's listState, so the scroll
 * position belongs to the caller.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.style.AppPullToRefresh

@Composable
fun OfficialNotificationListContent(uiState: NotificationFeedState, viewModel: OfficialNotificationViewModel, repository: SidebarRepository, kind: OfficialNotificationKind, listState: LazyListState) {
    // Keyed on viewModel and repository, so the same action instance survives recomposition and is
    // rebuilt only when one of them changes.
    val onRefresh = remember(viewModel, repository) { OfficialNotificationRefreshAction(viewModel, repository) }
    // Scrolling is passed as !initialLoading, so user scrolling is turned off until the first load
    // has finished.
    AppPullToRefresh(
        isRefreshing = uiState.isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize().background(color = cardBackground),
        userScrollEnabled = !uiState.initialLoading,
        content = { OfficialNotificationListBody(listState, uiState, kind, viewModel, repository) }
    )
}

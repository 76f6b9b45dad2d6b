/*
 * Lays out the message center as a pull-to-refresh container whose body is the notification list.
 * The caller supplies all state and callbacks. The class itself is the composable lambda, so it
 * can be passed wherever a () -> Unit content slot is expected.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.style.AppPullToRefresh
import dravozo.NotificationUnreadSummary
import dravozo.UserNotification

internal class MessageCenterScreenContent(
    private val notificationState: androidx.compose.runtime.State<NotificationUnreadSummary?>,
    private val state: MessageCenterOverviewState,
    private val viewModel: MessageCenterViewModel,
    private val repository: SidebarRepository,
    private val selectedIds: Set<String>,
    private val onAction: (NotificationCategory, Long) -> Unit,
    private val onItemClick: (NotificationCategory, UserNotification, () -> Unit) -> Unit
) : @Composable Function0<Unit> {
    @Composable
    override fun invoke() {
        val refreshing = state.isRefreshing
        // Pull to refresh stays disabled until the first load has finished.
        val enabled = !state.initialLoading
        AppPullToRefresh(
            isRefreshing = refreshing,
            onRefresh = remember(viewModel, repository) { MessageCenterTask(0, viewModel, repository) },
            modifier = Modifier.fillMaxSize().background(cardBackground),
            enabled = enabled,
            content = { MessageCenterContent(state, onItemClick, selectedIds, viewModel, repository, onAction, notificationState) }
        )
    }
}

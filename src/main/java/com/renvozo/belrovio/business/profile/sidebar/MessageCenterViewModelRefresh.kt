/*
 * Runs a pull-to-refresh of the message center. It reloads the unread summary and then fetches the
 * overview. Success rebuilds the state from the overview, while failure only updates the error
 * flags on the current state.
 */
package com.renvozo.belrovio.business.profile.sidebar

import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.result.AppResult
import logging.PugLogger
import util.DeletedUserBlockMatcher

internal class MessageCenterViewModelRefresh(
    private val viewModel: MessageCenterViewModel,
    private val repository: SidebarRepository,
) {
    suspend operator fun invoke() {
        // Taken before any update. A successful earlier load, an activity or any notification
        // counts as cached content.
        val hasCache = viewModel.refreshing || viewModel.state.activity != null || viewModel.state.notifications.isNotEmpty()
        viewModel.updateState(viewModel.state.copy(isRefreshing = true, refreshFailed = false))
        // This result only feeds refreshFailed, so a failed unread load still lets a successful
        // overview rebuild the state.
        val unreadResult = repository.loadUnreadSummary(refresh = true)
        when (val result = repository.fetchOverview()) {
            is AppResult.Success -> {
                viewModel.refreshing = true
                viewModel.updateState(
                    DeletedUserBlockMatcher.buildSidebarProfile(result.value).copy(
                        isRefreshing = false,
                        refreshFailed = unreadResult is AppResult.Failure,
                    ),
                )
            }

            is AppResult.Failure -> {
                PugLogger.error("MessageCenter", "官方消息下拉刷新失败：${result.reason}")
                // For example, with two notifications cached a failure gives initialFailed false
                // and refreshFailed true. With nothing cached, initialFailed is true as well.
                viewModel.updateState(
                    viewModel.state.copy(
                        initialLoading = false,
                        initialFailed = !hasCache,
                        isRefreshing = false,
                        refreshFailed = true,
                    ),
                )
            }
        }
    }
}

/*
 * Loads the message center overview, marking the state as loading with no prior failure before the
 * fetch. On success the whole state is replaced by the profile built from the fetched overview. On
 * failure the reason is logged, loading is cleared and initialFailed is set, while every other
 * field of the old state is kept.
 */
package com.renvozo.belrovio.business.profile.sidebar

import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.result.AppResult
import logging.PugLogger
import util.DeletedUserBlockMatcher

internal class MessageCenterViewModelLoadInitialOverview(
    private val viewModel: MessageCenterViewModel,
    private val repository: SidebarRepository,
) {
    suspend operator fun invoke() {
        viewModel.updateState(
            viewModel.state.copy(initialLoading = true, initialFailed = false),
        )
        when (val result = repository.fetchOverview()) {
            is AppResult.Success -> {
                // Refresh later reads this flag as a sign that data was loaded, so a failed
                // refresh will not show the initial error.
                viewModel.refreshing = true
                viewModel.updateState(DeletedUserBlockMatcher.buildSidebarProfile(result.value))
            }

            is AppResult.Failure -> {
                PugLogger.error("MessageCenter", "官方消息加载失败：${result.reason}")
                viewModel.updateState(
                    viewModel.state.copy(
                        initialLoading = false,
                        initialFailed = true,
                    ),
                )
            }
        }
    }
}

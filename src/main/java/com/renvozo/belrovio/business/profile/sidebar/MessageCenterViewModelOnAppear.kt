/*
 * Delegates to the view model, which refreshes the unread summary using this repository; no state
 * is held here.
 */
package com.renvozo.belrovio.business.profile.sidebar

import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository

private class MessageCenterViewModelOnAppear(
    private val viewModel: MessageCenterViewModel,
    private val repository: SidebarRepository,
) {
    suspend operator fun invoke() {
        viewModel.refreshUnreadSummary(repository)
    }
}

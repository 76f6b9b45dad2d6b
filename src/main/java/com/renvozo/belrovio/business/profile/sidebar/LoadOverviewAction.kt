/*
 * Wraps the initial overview load as a no-argument callback that calls the view model with the
 * held repository each time it runs.
 */
package com.renvozo.belrovio.business.profile.sidebar

import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository

internal class LoadOverviewAction(
    val viewModel: MessageCenterViewModel,
    val repository: SidebarRepository,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadInitialOverview(repository)
    }
}

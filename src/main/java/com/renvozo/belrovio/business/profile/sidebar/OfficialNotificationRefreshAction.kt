/*
 * Starts a refresh of official notifications on the view model's scope unless a refresh or another
 * load job is already running. It clears the load-more flags, marks the state as refreshing and
 * launches OfficialNotificationRefresh with a new pager.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import kotlinx.coroutines.launch

internal class OfficialNotificationRefreshAction(
    private val viewModel: OfficialNotificationViewModel,
    private val repository: SidebarRepository,
) : () -> Unit {
    override fun invoke() {
        val loader = repository
        val model = viewModel

        // Together these guards make repeated calls do nothing while a refresh is flagged or the
        // stored job is still active.
        if (model.state.isRefreshing) return
        if (model.loadJob?.isActive == true) return

        // hasLoaded is read now, before the job starts, and passed on as shouldReplace.
        val shouldReplace = model.hasLoaded
        val pager = OfficialNotificationPager(OfficialNotificationRefreshSource(loader, model))
        model.state = model.state.copy(
            loadingMore = false,
            loadMoreFailed = false,
            isRefreshing = true,
            refreshFailed = false,
        )
        // Storing the job is what lets the isActive guard above block overlapping loads.
        model.loadJob = model.viewModelScope.launch {
            OfficialNotificationRefresh(loader, pager, model, shouldReplace)
        }
    }
}

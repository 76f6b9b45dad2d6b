/*
 * Pages through official notifications of one category, handles pull-to-refresh, and syncs read
 * marks back to a repository. loadNext builds a pager once and appends each page to the Compose
 * state. refresh builds a new pager and swaps it in only when its first page succeeds, replacing
 * the list. markRead queues still-unread ids in pendingReadIds, and flushPendingReadIds drains
 * that set in one coroutine, moving confirmed ids into readIds.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.result.AppResult
import logging.PugLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

internal class OfficialNotificationViewModel(private val kind: OfficialNotificationKind) : ViewModel() {
    var state by mutableStateOf(NotificationFeedState())
        internal set

    private var source: OfficialNotificationPager? = null
    internal var hasLoaded = false
    internal var loadJob: Job? = null
    internal val readIds = mutableSetOf<String>()
    internal val pendingReadIds = mutableSetOf<String>()
    private var flushJob: Job? = null

    fun loadNext(repository: SidebarRepository) {
        // Skips while refreshing or while a load is running. hasMore only stops loading after a
        // first success, so a failed first page can still be retried.
        if (state.isRefreshing || loadJob?.isActive == true || hasLoaded && !state.hasMore) return
        // The pager is kept and reused so later calls continue from where it stopped; only a
        // successful refresh replaces it.
        val pager = source ?: OfficialNotificationPager { repository.loadNotifications(kind.category, it) }.also { source = it }
        // hasLoaded decides which flags apply: before the first success a load counts as the
        // initial load, after it as loading more.
        state = state.copy(loadingMore = hasLoaded, loadMoreFailed = false, initialLoading = !hasLoaded, initialFailed = false)
        loadJob = viewModelScope.launch {
            when (val result = pager.loadNext()) {
                is AppResult.Success -> {
                    hasLoaded = true
                    val page = result.value
                    // Replaces the whole state with the appended list and the page's hasMore flag.
                    state = NotificationFeedState(state.notifications + page.notifications, page.hasMore, false)
                }
                is AppResult.Failure -> {
                    state = state.copy(loadingMore = false, loadMoreFailed = hasLoaded, initialLoading = false, initialFailed = !hasLoaded)
                }
            }
        }
    }

    fun refresh(repository: SidebarRepository, hadLoaded: Boolean) {
        // A separate pager means a failed refresh leaves the current source and list untouched.
        val nextSource = OfficialNotificationPager { repository.loadNotifications(kind.category, it) }
        viewModelScope.launch {
            // The unread summary is awaited before the content request, and its failure only
            // surfaces as refreshFailed when the content succeeds.
            val countTask = repository.loadUnreadSummary(refresh = true)
            val contentTask = nextSource.loadNext()
            when (val contentResult = contentTask) {
                is AppResult.Success -> {
                    source = nextSource
                    hasLoaded = true
                    val page = contentResult.value
                    state = NotificationFeedState(page.notifications, page.hasMore, false, refreshFailed = countTask is AppResult.Failure)
                }

                is AppResult.Failure -> {
                    PugLogger.warn("OfficialNotifications", "官方消息下拉刷新失败 category=${kind.category} reason=${contentResult.reason}")
                    // The caller's hadLoaded chooses between a refresh error over the existing
                    // list and a failed initial load.
                    state = state.copy(
                        isRefreshing = false,
                        refreshFailed = hadLoaded,
                        initialLoading = false,
                        initialFailed = !hadLoaded,
                    )
                }
            }
        }
    }

    fun markRead(repository: SidebarRepository, ids: Set<String>, onSuccess: (Set<String>) -> Unit) {
        // Keeps only ids in the current list that are unread and not yet confirmed. For example,
        // with a in readIds, b already read and c absent from the list, nothing remains and the
        // call returns.
        val unreadIds = ids.filter { target ->
            val notification = state.notifications.find { it.id == target }
            target !in readIds && notification?.isRead == false
        }.toSet()
        if (unreadIds.isEmpty()) return

        pendingReadIds.addAll(unreadIds)
        flushPendingReadIds(repository, onSuccess)
    }

    fun flushPendingReadIds(repository: SidebarRepository, onRead: (Set<String>) -> Unit) {
        // Only one flush runs at a time. Ids queued meanwhile are picked up because the loop
        // rereads pendingReadIds on each pass.
        if (pendingReadIds.isEmpty() || flushJob?.isActive == true) return
        flushJob = viewModelScope.launch {
            // Gives up after two consecutive failures, waiting one second between attempts.
            var failureCount = 0
            // Ids still pending after the loop gives up stay queued, so a later markRead or flush
            // call sends them again.
            while (pendingReadIds.isNotEmpty() && failureCount < 2) {
                // The snapshot ensures that only ids actually sent are removed, and ids added
                // during the request wait for the next pass.
                val targetIds = pendingReadIds.toSet()
                val readResult = repository.markRead(targetIds.toList(), kind.category)
                if (readResult is AppResult.Success) {
                    pendingReadIds.removeAll(targetIds)
                    readIds.addAll(targetIds)
                    onRead(targetIds)
                    failureCount = 0
                } else {
                    failureCount += 1
                    PugLogger.warn("OfficialNotifications", "官方消息已读同步失败，保留待重试记录 category=${kind.category}")
                    if (failureCount < 2) delay(1.seconds)
                }
            }
        }
    }
}

package com.renvozo.belrovio.business.sidebar.repository

import com.renvozo.belrovio.business.sidebar.data.ApiSidebarDataSource
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import dravozo.CommunityJoinDetail
import dravozo.InviteBindResult
import dravozo.InviteCenter
import dravozo.NotificationPage
import dravozo.NotificationUnreadSummary
import dravozo.OfficialNotificationPage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The message center's data: the unread summary that the tab badge and the drawer show, the
 * notification lists, mark-read, the invite center and the community groups. dataSource is set by
 * ApplicationInitializer before the first call.
 */
object SidebarRepository {

    /** The unread summary with the time it was loaded. */
    data class SidebarSummary(
        val summary: NotificationUnreadSummary,
        val updatedAtMillis: Long,
    )

    internal lateinit var dataSource: ApiSidebarDataSource

    private val summaryState = MutableStateFlow<NotificationUnreadSummary?>(null)
    private val sidebarSummaryState = MutableStateFlow<SidebarSummary?>(null)

    /** Null until the first summary loads, and again after [clear]. */
    val summary: StateFlow<NotificationUnreadSummary?> = summaryState.asStateFlow()
    val sidebarSummary: StateFlow<SidebarSummary?> = sidebarSummaryState.asStateFlow()

    private const val PAGE_SIZE = 20

    /** The loaded summary is returned as it is unless [refresh] asks for a new one. */
    suspend fun loadUnreadSummary(refresh: Boolean): AppResult<NotificationUnreadSummary> {
        if (!refresh) summaryState.value?.let { return AppResult.Success(it) }
        return captureAppResult {
            dataSource.loadUnreadSummary().also {
                summaryState.value = it
                sidebarSummaryState.value = SidebarSummary(it, System.currentTimeMillis())
            }
        }
    }

    suspend fun refresh(): AppResult<NotificationUnreadSummary> = loadUnreadSummary(refresh = true)

    /** Forgets the signed-out account's summary. */
    fun clear() {
        summaryState.value = null
        sidebarSummaryState.value = null
    }

    /** The first page of the official groups (activity, inbox, takedown). */
    suspend fun fetchOverview(): AppResult<OfficialNotificationPage> =
        captureAppResult { dataSource.loadOfficialNotifications(page = 1, limit = PAGE_SIZE) }

    /** One page (1-based) of one category's notifications. */
    suspend fun loadNotifications(category: NotificationCategory, page: Int): AppResult<NotificationPage> =
        captureAppResult { dataSource.loadNotifications(category, page, PAGE_SIZE, null) }

    /** Marks [ids] read and reloads the unread summary; the result is how many changed. */
    suspend fun markRead(ids: List<String>, category: NotificationCategory): AppResult<Long> =
        captureAppResult { dataSource.markNotificationsRead(ids) }.also {
            if (it is AppResult.Success) loadUnreadSummary(refresh = true)
        }

    suspend fun fetchInviteCenter(): AppResult<InviteCenter> = captureAppResult { dataSource.loadInviteCenter() }

    suspend fun bindInviteCode(inviteCode: String): AppResult<InviteBindResult> =
        captureAppResult { dataSource.bindInviteCode(inviteCode) }

    suspend fun fetchJoinCommunity(): AppResult<CommunityJoinDetail> =
        captureAppResult { dataSource.loadCommunityJoinDetail() }
}

package util

import com.renvozo.belrovio.business.profile.sidebar.MessageCenterOverviewItem
import com.renvozo.belrovio.business.profile.sidebar.MessageCenterOverviewState
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import dravozo.OfficialNotificationPage

/** Builds the message center's overview from the first page of the official groups. */
object DeletedUserBlockMatcher {
    /** The latest activity, then the latest system and takedown message, each when there is one. */
    fun buildSidebarProfile(page: OfficialNotificationPage): MessageCenterOverviewState =
        MessageCenterOverviewState(
            activity = page.activity.firstOrNull(),
            notifications = listOfNotNull(
                page.inbox.firstOrNull()?.let { MessageCenterOverviewItem(NotificationCategory.INBOX, it) },
                page.takedown.firstOrNull()?.let { MessageCenterOverviewItem(NotificationCategory.TAKEDOWN, it) },
            ),
            initialLoading = false,
            initialFailed = false,
            isRefreshing = false,
            refreshFailed = false,
        )
}

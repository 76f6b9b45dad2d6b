/*
 * Renders the activity card in the overview list, always under the ACTIVITY category. The
 * notification may be null and still goes through filterBlocked with the read message IDs. That
 * one result feeds the card, its badge count and the click callback, which gets no tab.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import dravozo.NotificationUnreadSummary
import dravozo.UserNotification

@Composable
internal fun LazyItemScope.MessageOverviewActivityItem(
    notification: UserNotification?,
    readMessageIds: Set<String>,
    summary: NotificationUnreadSummary,
    onOpenAction: (NotificationCategory, UserNotification?, NoticeTab?) -> Unit,
) {
    val displayed = notification.filterBlocked(readMessageIds)
    // The test tag lets UI tests find this card.
    MessageActivityCard(
        notification = displayed,
        badgeCount = summary.badgeCountFor(NotificationCategory.ACTIVITY, displayed),
        onClick = { onOpenAction(NotificationCategory.ACTIVITY, displayed, null) },
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .testTag("message_overview_activity"),
    )
}

/*
 * Draws the message center overview as one white rounded card, with a row for each entry in
 * overview.notifications and inset dividers between rows. Each row's notification first goes
 * through filterBlocked with the read message IDs. That single result is then used for the
 * displayed row, for the badge count taken from summary, and for the value sent to onOpenAction,
 * so the three always agree. The tab argument is always null here.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import dravozo.NotificationUnreadSummary
import dravozo.UserNotification

@Composable
internal fun LazyItemScope.MessageCenterOverviewList(
    overview: MessageCenterOverviewState,
    readMessageIds: Set<String>,
    summary: NotificationUnreadSummary,
    onOpenAction: (NotificationCategory, UserNotification?, NoticeTab?) -> Unit,
) {
    val items = overview.notifications
    // Padding comes before clip and background, so the rounded white card is drawn inside the side
    // margins rather than under them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 18.dp, end = 15.dp)
            .clip(RoundedCornerShape(15.dp))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        items.forEachIndexed { index, item ->
            val notification = item.notification.filterBlocked(readMessageIds)
            MessageOverviewRow(
                category = item.category,
                notification = notification,
                badgeCount = summary.badgeCountFor(item.category, notification),
                onClick = { onOpenAction(item.category, notification, null) },
            )
            // There is no divider after the last row, so one item shows no divider and an empty
            // list leaves the card without rows.
            if (index != items.lastIndex) {
                HorizontalDivider(
                    modifier = Modifier.padding(start = 15.dp, end = 12.dp),
                    thickness = 1.dp,
                    color = Color(0xFFEAEDF2),
                )
            }
        }
    }
}

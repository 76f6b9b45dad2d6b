/*
 * Lays out the message center as a header row of three category buttons (likes, follows, unlocks)
 * above the overview list. Each button shows an unread count taken from the shared summary state
 * and reports its category through onAction. The overview receives the same summary, the
 * empty-system text, the selection set and the item-click handler. It also gets a load action that
 * is remembered per viewModel and repository pair, so recomposition reuses one instance until
 * either of them changes.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import dravozo.NotificationUnreadSummary
import dravozo.UserNotification

@Composable
internal fun MessageCenterContent(panelState: MessageCenterOverviewState, onItemClick: (NotificationCategory, UserNotification, () -> Unit) -> Unit, selectedIds: Set<String>, viewModel: MessageCenterViewModel, repository: SidebarRepository, onAction: (NotificationCategory, Long) -> Unit, notificationState: State<NotificationUnreadSummary?>) {
    Column(modifier = Modifier.fillMaxSize()) {
        // The 25.5dp start and end padding is applied after the background, so the tint fills the
        // full width while the buttons are inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 100.dp)
                .background(MessageCenterHeaderBackground)
                .padding(start = 25.5.dp, top = 11.dp, end = 25.5.dp, bottom = 16.dp)
        ) {
            val likesText = stringResource(R.string.sidebar_notification_likes)
            val likesIcon = R.drawable.ic_message_center_like
            val likesGradient = Brush.verticalGradient(listOf(Color(0xFFFF7B90), Color(0xFFFF3756)))
            // While the summary is still null, each badge falls back to 0L rather than hiding the
            // count.
            val longValue = notificationState.value?.likeCollectUnreadCount ?: 0L
            // All three buttons use weight(1f), so they split the padded row width into equal
            // thirds whatever their label lengths.
            MessageCategoryButton(likesText, NotificationCategory.LIKES, likesIcon, likesGradient, longValue, onAction, Modifier.weight(1f))
            val followsText = stringResource(R.string.sidebar_notification_follow)
            val followsIcon = R.drawable.ic_message_center_follow
            val followsGradient = Brush.verticalGradient(listOf(Color(0xFF60A4FF), Color(0xFF0064EA)))
            MessageCategoryButton(followsText, NotificationCategory.FOLLOWS, followsIcon, followsGradient, notificationState.value?.followUnreadCount ?: 0L, onAction, Modifier.weight(1f))
            val unlocksText = stringResource(R.string.sidebar_notification_unlock)
            val unlocksIcon = R.drawable.ic_message_center_unlock
            val unlocksGradient = Brush.verticalGradient(listOf(Color(0xFF7BEBAE), Color(0xFF37E35F)))
            MessageCategoryButton(unlocksText, NotificationCategory.UNLOCKS, unlocksIcon, unlocksGradient, notificationState.value?.unlockUnreadCount ?: 0L, onAction, Modifier.weight(1f))
        }
        // Reading notificationState.value during composition, here and in the header, makes this
        // composable recompose whenever the summary object is replaced.
        MessageCenterOverview(
            panelState,
            notificationState.value,
            stringResource(R.string.sidebar_notification_empty_system),
            onItemClick,
            selectedIds,
            remember(viewModel, repository) { LoadOverviewAction(viewModel, repository) }
        )
    }
}

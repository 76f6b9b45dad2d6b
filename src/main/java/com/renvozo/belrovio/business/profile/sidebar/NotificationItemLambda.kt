/*
 * Draws one row of a lazy notification list, picked by index. It merges the locally known read ids
 * into the notification's own read flag and builds a remembered select handler. It then draws
 * either an official item followed by a divider, or an interaction item. The interaction item also
 * gets a tab action, the category, the presenters callback and whether the sender's nickname is in
 * the active friend set.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import dravozo.UserNotification
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory

class NotificationItemLambda(
    private val notifications: List<UserNotification>,
    private val readIds: Set<String>,
    private val callbacks: (Any?, Any?) -> Unit,
    private val presentation: NotificationPresentation,
    private val tab: NoticeTab?,
    private val tabCallbacks: (Any?, Any?) -> Unit,
    private val category: NotificationCategory,
    private val presenters: (Any?) -> Unit,
    private val activeFriendNames: Set<String>,
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
        index: Int,
    ) {
        // A notification counts as read if its own flag is set or its id is in readIds. A copy is
        // made only when readIds adds something, so read=false with its id in readIds becomes
        // read=true.
        val notification = notifications[index].let { source ->
            if (!source.read && source.id in readIds) source.copy(read = true) else source
        }
        // Keyed on its three inputs, so recomposition reuses the same handler until callbacks,
        // presentation or tab changes.
        val select = remember(callbacks, presentation, tab) {
            NotificationSelectHandler(callbacks, presentation, tab)
        }
        if (presentation == NotificationPresentation.OFFICIAL) {
            OfficialNotificationItem(
                notification = notification,
                callbacks = select,
            )
            HorizontalDivider(
                thickness = 1.dp,
                color = SidebarDateText,
            )
        } else {
            // Built only on the interaction branch, because the official item takes no tab action.
            val openTab = remember(tabCallbacks, tab) {
                NoticeTabSelectAction(tabCallbacks, tab)
            }
            InteractionNotificationItem(
                notification = notification,
                callbacks = select,
                tab = openTab,
                category = category,
                presenters = presenters,
                followedActive = notification.nickname in activeFriendNames,
            )
        }
    }
}

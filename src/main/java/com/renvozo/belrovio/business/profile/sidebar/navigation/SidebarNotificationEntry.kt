/*
 * Picks which list screen to show for a NotificationList route. The route's category string is
 * matched to a NotificationCategory, and OfficialNotificationKind.fromCategory then decides the
 * branch. A non-null kind gets the official list screen; otherwise the general list is shown with
 * author, post and follow-back callbacks. Both branches share back navigation, mark-all-read
 * through readAllByCategory on the read state, and the current read ids.
 */
package com.renvozo.belrovio.business.profile.sidebar.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.main.NotificationList
import com.renvozo.belrovio.business.profile.sidebar.NotificationListScreen
import com.renvozo.belrovio.business.profile.sidebar.OfficialNotificationKind
import com.renvozo.belrovio.business.profile.sidebar.OfficialNotificationListScreen
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory

internal class SidebarNotificationEntry(
    private val state: SidebarCallbacks,
) {
    @Composable
    operator fun invoke(route: NotificationList) {
        val readState = state.readState
        val navigator = state.navigator
        val readIds = state.readState.notificationIds.value
        // Unknown category values fall back to SYSTEM.
        val category =
            NotificationCategory.entries.firstOrNull { category ->
                category.apiValue == route.category
            } ?: NotificationCategory.SYSTEM
        // A null result sends the route to the general list below; an unknown category string
        // first becomes SYSTEM here and then takes whichever branch fromCategory gives SYSTEM.
        val officialKind = OfficialNotificationKind.fromCategory(category)
        if (officialKind != null) {
            OfficialNotificationListScreen(
                kind = officialKind,
                repository = state.repository,
                navigator = remember(navigator) { navigator::navigateBack },
                onMarkAllRead = remember(readState) { readState::readAllByCategory },
                readNotificationIds = readIds,
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            // Only this branch takes the author, post and follow-back handlers, and it passes them
            // straight from the callbacks without remember.
            NotificationListScreen(
                category = category,
                repository = state.repository,
                navigator = remember(navigator) { navigator::navigateBack },
                onOpenAuthor = state.onOpenAuthor,
                onOpenPost = state.onOpenPost,
                onFollowBack = state.onFollowBack,
                onMarkAllRead = remember(readState) { readState::readAllByCategory },
                readNotificationIds = readIds,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/*
 * Renders the detail screen for one NotificationDetail route. It rebuilds a UserNotification from
 * the route's fields and merges in the read ids held in the shared read state. It resolves the
 * route's category string to a NotificationCategory. It then gives NotificationDetailScreen back
 * navigation and a mark-read action taken from SidebarCallbacks.
 */
package com.renvozo.belrovio.business.profile.sidebar.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.main.NotificationDetail
import com.renvozo.belrovio.business.profile.sidebar.NotificationDetailScreen
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import dravozo.UserNotification

internal class SidebarCategoryEntry(
    private val state: SidebarCallbacks,
) {
    @Composable
    operator fun invoke(route: NotificationDetail) {
        // Snapshot of ids marked read in the shared read state; for example, a route with read =
        // false whose id is in this set still builds a notification with is_read = true.
        val readIds = state.readState.notificationIds.value
        // A notification already read locally is shown as read.
        val notification =
            UserNotification(
                id = route.id,
                title = route.title,
                content = route.content,
                created_at = route.createdAt,
                is_read = route.read || route.id in readIds,
                kind = route.kind,
            )
        // Unknown category values fall back to SYSTEM.
        val category =
            NotificationCategory.entries.firstOrNull { category ->
                category.apiValue == route.category
            } ?: NotificationCategory.SYSTEM
        // The back and mark-read lambdas are remembered so recomposition reuses them; mark-read is
        // also keyed on route, so it always marks the id of the route being shown and ignores the
        // argument the screen passes in.
        NotificationDetailScreen(
            notification = notification,
            repository = state.repository,
            category = category,
            navigator = remember(state.navigator) { state.navigator::navigateBack },
            onMarkRead = remember(state, route) { { _ -> state.onMarkRead(route.id) } },
            modifier = Modifier.fillMaxSize(),
        )
    }
}

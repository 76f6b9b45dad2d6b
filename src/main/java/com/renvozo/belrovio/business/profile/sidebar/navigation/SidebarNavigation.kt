/*
 * Registers five sidebar destinations on an EntryProviderScope, wiring each screen to the shared
 * SidebarCallbacks. The message center either pushes a NotificationList for a category or uses
 * toDestination to build a key for a single notification. In both cases it calls the screen's
 * onDone only when navigate returns true. toDestination decides between the grouped official list
 * and the detail page.
 */
package com.renvozo.belrovio.business.profile.sidebar.navigation

import com.renvozo.belrovio.business.main.InviteCenter
import com.renvozo.belrovio.business.main.JoinCommunity
import com.renvozo.belrovio.business.main.MessageCenter
import com.renvozo.belrovio.business.main.NotificationDetail
import com.renvozo.belrovio.business.main.NotificationList
import com.renvozo.belrovio.business.profile.sidebar.InviteCenterScreen
import com.renvozo.belrovio.business.profile.sidebar.JoinCommunityScreen
import com.renvozo.belrovio.business.profile.sidebar.MessageCenterScreen
import com.renvozo.belrovio.business.profile.sidebar.NotificationDetailScreen
import com.renvozo.belrovio.business.profile.sidebar.NotificationListScreen
import com.renvozo.belrovio.business.profile.sidebar.OfficialNotificationKind
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.EntryProviderScope
import dravozo.UserNotification

/**
 * Registers the sidebar's five full-screen destinations on the shared [EntryProviderScope].
 */
internal fun EntryProviderScope<NavKey>.sidebarEntries(callbacks: SidebarCallbacks) {
    // The current value of readState.notificationIds is read here and passed on, not the holder
    // itself. onDone runs only if navigate reports success.
    entry<MessageCenter>(
        content = {
            MessageCenterScreen(
                callbacks.repository,
                callbacks.navigator::pop,
                { category, onDone -> if (callbacks.navigator.navigate(NotificationList(category.apiValue))) onDone() },
                { category, notification, onDone -> if (callbacks.navigator.navigate(notification.toDestination(category))) onDone() },
                callbacks.readState.notificationIds.value,
            )
        }
    )

    // readState::addNotificationIds lets the list screen record reads in the shared NotificationIdState.
    entry<NotificationList>(
        content = { route ->
            NotificationListScreen(
                route.category,
                callbacks.repository,
                callbacks.onOpenAuthor,
                callbacks.onOpenPost,
                callbacks.navigator::pop,
                callbacks.readState::addNotificationIds,
            )
        }
    )

    // The route object is handed to the screen whole; the fields toDestination copied into it are
    // what the detail screen receives.
    entry<NotificationDetail>(
        content = { route ->
            NotificationDetailScreen(route, callbacks.navigator::pop)
        }
    )

    // The invite center only gets a back callback.
    entry<InviteCenter>(
        content = { InviteCenterScreen(callbacks.navigator::pop) }
    )

    // onFollowBack is passed through unchanged from SidebarCallbacks.
    entry<JoinCommunity>(
        content = { JoinCommunityScreen(callbacks.onFollowBack, callbacks.navigator::pop) }
    )
}

/**
 * Maps this notification to the destination to push.
 *
 * Routing precedence:
 * 1. [OfficialNotificationKind.fromCategory] matches -> grouped category flat list
 *    ([NotificationList]).
 * 2. Everything else -> [NotificationDetail] so the user can read the full body.
 */
internal fun UserNotification.toDestination(
    category: NotificationCategory,
): NavKey = when (val kind = OfficialNotificationKind.fromCategory(category)) {
    // fromCategory returned null, so the fields are copied into a detail key. isRead becomes read,
    // and the category is stored as its apiValue string. In the other branch, the list is keyed by
    // kind.category.apiValue, which need not equal the category passed in.
    null -> NotificationDetail(
        id = id,
        title = title,
        content = content,
        createdAt = createdAt,
        points = points,
        read = isRead,
        category = category.apiValue,
    )

    else -> NotificationList(category = kind.category.apiValue)
}

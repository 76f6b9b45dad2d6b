/*
 * Packs one of two deferred actions into a single no-argument callable. The action is picked by an
 * integer variant. The receiver and argument are stored as Any and cast back to their real types
 * only when the callable is invoked.
 */
package com.renvozo.belrovio.business.profile.sidebar

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import dravozo.UserNotification

/**
 * Variant 0 refreshes the message center; any other variant forwards a click on an activity notification.
 */
class MessageCenterTask(private val variant: Int, private val receiver: Any, private val argument: Any) : () -> Unit {
    override fun invoke() {
        // The casts are checked at call time only, so a receiver or argument that does not match
        // its variant throws ClassCastException on invoke, not on construction.
        when (variant) {
            0 -> {
                val viewModel = receiver as MessageCenterViewModel
                val repository = argument as SidebarRepository
                viewModel.refresh(repository)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val onItemClick = receiver as (NotificationCategory, UserNotification, () -> Unit) -> Unit
                val notification = argument as UserNotification
                // This branch always passes the ACTIVITY category, and its completion callback
                // wraps the same notification.
                onItemClick.invoke(NotificationCategory.ACTIVITY, notification, ActivityNotificationCallback(notification))
            }
        }
    }
}

/*
 * Passes a notification's trimmed trigger uid, together with the acceptance callback, to the
 * wrapped action.
 */
package com.renvozo.belrovio.business.profile.sidebar

import dravozo.UserNotification

class NotificationAcceptHandler(
    private val trimmedAction: (String, () -> Unit) -> Unit
) : (UserNotification, () -> Unit) -> Unit {
    override fun invoke(
        notification: UserNotification,
        onAccepted: () -> Unit
    ) {
        // A null, empty or whitespace-only uid skips the action, so onAccepted is not passed on.
        notification.triggerUid
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.let { requireUid ->
                trimmedAction(requireUid, onAccepted)
            }
    }
}

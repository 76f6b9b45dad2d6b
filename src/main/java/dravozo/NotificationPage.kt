package dravozo

import java.util.ArrayList

/**
 * notifications is a mutable ArrayList, while the activity and takedown lists are read-only.
 */
data class NotificationPage(
    val notifications: ArrayList<UserNotification>,
    val nextPage: Int?,
    val activityNotifications: List<UserNotification>,
    val takedownNotifications: List<UserNotification>,
)

package dravozo


/**
 * One page of notifications; the grouped format also carries the activity and takedown lists.
 */
data class NotificationPage(
    val notifications: List<UserNotification>,
    val nextPage: Int?,
    val activityNotifications: List<UserNotification>,
    val takedownNotifications: List<UserNotification>,
)

/*
 * Seven unread counts held as Long: one overall figure plus one per notification category.
 */
package dravozo

data class NotificationUnreadSummary(
    val unreadCount: Long,
    val likeCollectUnreadCount: Long,
    val followUnreadCount: Long,
    val unlockUnreadCount: Long,
    val inboxUnreadCount: Long,
    val takedownUnreadCount: Long,
    val activityUnreadCount: Long,
)

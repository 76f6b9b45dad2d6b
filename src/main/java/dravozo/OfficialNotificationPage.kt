/*
 * Activity, inbox and takedown UserNotification lists for one page; nextPage is nullable.
 */
package dravozo


data class OfficialNotificationPage(
    val activity: List<UserNotification>,
    val inbox: List<UserNotification>,
    val takedown: List<UserNotification>,
    val nextPage: Int?,
)

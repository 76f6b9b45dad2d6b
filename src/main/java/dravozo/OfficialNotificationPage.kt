package dravozo

import java.util.ArrayList

/**
 * Activity, inbox and takedown lists share one nullable nextPage value.
 */
data class OfficialNotificationPage(
    val activity: ArrayList<UserNotification>,
    val inbox: ArrayList<UserNotification>,
    val takedown: ArrayList<UserNotification>,
    val nextPage: Int?,
)

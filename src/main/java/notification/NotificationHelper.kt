package notification

import android.app.NotificationManager
import android.content.Context

/**
 * The system notification manager of a context.
 */
class NotificationHelper(context: Context) {
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}

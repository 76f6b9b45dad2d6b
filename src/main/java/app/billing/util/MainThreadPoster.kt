package app.billing.util

import android.os.Handler
import android.os.Looper
import com.renvozo.library.talnenix.TalneNixAppOptions
import subscription.config.TalneNixConfig

object MainThreadPoster {
    val mainHandler = Handler(Looper.getMainLooper())

    fun showDebugMessage(reason: String) {
        // Does nothing outside the PRE API environment.
        if (TalneNixConfig.apiEnvironment == TalneNixAppOptions.ApiEnvironment.PRE) {
            val context = TalneNixConfig.context ?: return
            val task = Blueprint(context, reason)
            // On the main thread the task runs at once, otherwise it is posted there. Either way,
            // Blueprint runs on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run()
            } else {
                mainHandler.post(task)
            }
        }
    }
}

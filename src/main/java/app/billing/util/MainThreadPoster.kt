package app.billing.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.renvozo.library.talnenix.TalneNixAppOptions
import subscription.config.TalneNixConfig

object MainThreadPoster {
    val mainHandler = Handler(Looper.getMainLooper())

    fun showDebugMessage(reason: String) {
        // Does nothing outside the PRE API environment.
        if (TalneNixConfig.apiEnvironment == TalneNixAppOptions.ApiEnvironment.PRE) {
            val context = TalneNixConfig.context ?: return
            val task = Runnable { Toast.makeText(context, reason, Toast.LENGTH_LONG).show() }
            // On the main thread the task runs at once, otherwise it is posted there. Either way,
            // the toast shows from the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run()
            } else {
                mainHandler.post(task)
            }
        }
    }
}

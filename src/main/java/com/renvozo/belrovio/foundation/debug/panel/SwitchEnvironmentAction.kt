/*
 * Switches the app to another environment and restarts it. If the target is already current, it
 * only shows a toast. Otherwise, outside release and with a non-null env, it writes the env name
 * to the debug prefs as an override; in any other case it resets the environment holder. It then
 * copies the display name to the clipboard, shows a toast, and after 300 ms relaunches the app's
 * launch activity and kills its own process.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Process
import env.AppEnvHolder
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.environment.Env
import prefs.PrefsStore
import app.toast.ToastHelper

class SwitchEnvironmentAction(
    val isCurrentEnv: Boolean,
    val context: Context,
    val envName: String,
    val env: Env?,
) : () -> Unit {
    override fun invoke() {
        if (isCurrentEnv) {
            ToastHelper.show(context.getString(R.string.debug_already_environment, envName))
            return
        }

        // In release, or with a null env, no override is written, so even a non-null env is not
        // saved in release.
        if (AppEnvHolder.currentEnv != Env.RELEASE && env != null) {
            val value = env.name
            PrefsStore("debug_env_prefs").putString("env_override", value)
        } else {
            AppEnvHolder.reset()
        }

        val clipboard =
            context.getSystemService(
                Context.CLIPBOARD_SERVICE,
            ) as ClipboardManager
        // The clipboard gets envName as shown to the user, not env.name as stored in prefs.
        clipboard.setPrimaryClip(ClipData.newPlainText("debug", envName))

        ToastHelper.show(context.getString(R.string.debug_switched_environment, envName))
        val appContext = context.applicationContext
        // Runs 300 ms later on the main thread, after the toast has been queued. The application
        // context lets it outlive this Context. The app restarts in a new process, whose start
        // reads the override.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                // If the package has no launch intent, nothing is started, but the process is
                // still killed.
                appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)?.let { launch ->
                    appContext.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                }
                Process.killProcess(Process.myPid())
            },
            300L,
        )
    }
}

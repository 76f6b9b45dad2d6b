/*
 * Tracks how many activities are started so the app can tell when it comes to the foreground, and
 * logs a START_APP action through GDTAction on each move from zero to one started activity. The
 * action is sent only when the initializer reached through GdtHolder is enabled, not on its first
 * launch, and GDT is both initialized and started. A stop caused by a configuration change is held
 * in pendingConfigChanges instead of activeCount, so the recreated activity does not look like a
 * fresh launch. Weak references to the latest created and started activities are kept and cleared
 * when that activity is destroyed.
 */
package analytics2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.qq.gdt.action.GDTAction
import state.GdtHolder
import state.component
import state.initializer
import state.Logger
import java.lang.ref.WeakReference

abstract class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
        createdActivity = WeakReference(activity)
    }

    private fun stopApp() {
        (this as GdtHolder).owner().component().initializer()
    }
    private fun startApp() {
        // The cast means a subclass must also implement GdtHolder, or this throws
        // ClassCastException.
        val initializer = (this as GdtHolder).owner().component().initializer()
        with(initializer) {
            if (!enabled) {
                d { "gdt nc $enabled" }
                return
            }
            if (firstLaunch) {
                d { "pass gs $firstLaunch" }
                return
            }
            // Both flags must be true; either one false skips the action without logging.
            if (!gdtInitialized || !gdtStarted) {
                return
            }
        }
        try {
            GDTAction.logAction("START_APP")
        } catch (t: Throwable) {
            d { "gdt f $t" }
        }
    }

    // Debug log, written only when the configured log level allows it
    private inline fun d(tag: String = "", message: () -> String) {
        if (Log.DEBUG >= Logger.minLevel) {
            Log.println(Log.DEBUG, if (TextUtils.isEmpty(tag)) "MTDT" else tag, message())
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivity = WeakReference(activity)
        // The check runs before the increment, so startApp fires only on the move from 0 to 1.
        if (activeCount <= 0) {
            startApp()
        }
        // On rotation the stop left activeCount at 1 and pendingConfigChanges at -1; this start
        // brings pending back to 0 and leaves the count at 1.
        if (pendingConfigChanges < 0) {
            pendingConfigChanges++
        } else {
            activeCount++
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // Config-change stops leave activeCount alone, so a rotation never reaches stopApp.
        if (activity.isChangingConfigurations) {
            pendingConfigChanges--
            return
        }
        activeCount--
        if (activeCount <= 0) {
            stopApp()
        }
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only clears the reference when it still points to this activity, so a newer activity's
        // reference survives.
        if (startedActivity?.get() == activity) {
            startedActivity = null
        }
        if (createdActivity?.get() == activity) {
            createdActivity = null
        }
    }

    @JvmField
    var activeCount = 0
    @JvmField
    var pendingConfigChanges = 0
    @JvmField
    var startedActivity: WeakReference<Activity>? = null
    @JvmField
    var createdActivity: WeakReference<Activity>? = null

}

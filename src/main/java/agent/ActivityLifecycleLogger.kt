/*
 * Implements every activity lifecycle callback as a no-op, so registering it observes lifecycle
 * events without acting on them; AbsAgent registers it under the "mtdf" tag.
 */
package agent

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleLogger: Application.ActivityLifecycleCallbacks{
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}

/*
 * Turns each Activity and Fragment lifecycle event into a log line through Pug.printAndRecord,
 * tagged Pug-A or Pug-F. The output level is lifecycleOutPutLevel, read from Pug's config on every
 * call, so a config change takes effect at the next event.
 */
package com.renvozo.pug.internal

import android.app.Activity
import androidx.fragment.app.Fragment
import com.renvozo.pug.core.Pug

class DefaultLifecycleHandler : IPugLifecycle {
    override fun onActivityLifecycle(activity: Activity, activityLifecycle: String) {
        val level = Pug.getConfig()?.lifecycleOutPutLevel
        // level 5 turns lifecycle output off
        when (level) {
            5 -> {
            }
            else -> {
                // The hash code tells apart live instances of one class, e.g. "onResume ->
                // com.example.MainActivity@12345".
                Pug.printAndRecord(level!!, "Pug-A", "$activityLifecycle -> " + activity.javaClass.canonicalName + '@' + activity.hashCode())
            }
        }
    }

    override fun onFragmentLifecycle(fragment: Fragment, fragmentLifecycle: String) {
        val level = Pug.getConfig()?.lifecycleOutPutLevel
        // level 5 turns lifecycle output off
        when (level) {
            5 -> {
            }
            else -> {
                Pug.printAndRecord(level!!, "Pug-F", "$fragmentLifecycle -> " + fragment.javaClass.canonicalName + '@' + fragment.hashCode())
            }
        }
    }

    override fun onAllFragmentLifecycle(fragment: Fragment, fragmentLifecycle: String) {
        // the level is read, but events of all fragments are not printed
        Pug.getConfig()?.lifecycleOutPutLevel
    }

}

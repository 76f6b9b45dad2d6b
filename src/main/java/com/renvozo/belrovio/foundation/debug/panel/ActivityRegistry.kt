/*
 * Keeps a process-wide set of activities that is held weakly, so it never keeps one alive. Callers
 * add a ComponentActivity with addActivity and drop it with removeActivity.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.app.Activity
import androidx.activity.ComponentActivity
import java.util.Collections
import java.util.WeakHashMap

interface ActivityRegistry {

    companion object {
        // Held weakly so that finished activities can still be collected.
        private val activities: MutableSet<Activity> =
            Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())

        /**
         * Adding the same activity twice leaves one entry.
         */
        fun addActivity(activity: ComponentActivity) {
            activities.add(activity)
        }

        fun removeActivity(activity: ComponentActivity) {
            activities.remove(activity)
        }
    }
}

/*
 * Mirrors the owner's start and stop events into SavedStateRestarter.started. Every other
 * lifecycle event is ignored.
 */
package lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class StartStopObserver(val restarter:SavedStateRestarter) : LifecycleEventObserver {
    override fun onStateChanged(source:LifecycleOwner, event:Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> restarter.started = true
            Lifecycle.Event.ON_STOP -> restarter.started = false
            else -> Unit
        }
    }
}

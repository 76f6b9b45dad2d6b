/*
 * Guards one-time attachment of a lifecycle observer to a ComposeHost. Attach only while the host
 * is still INITIALIZED, and only once. After that, a StartStopObserver keeps the started flag in
 * step with the host's start and stop events.
 */
package lifecycle

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import host.ComposeHost

class SavedStateRestarter(val owner:ComposeHost, val onAttach: () -> Unit) {
    /**
     * Starts as true, before any lifecycle event arrives; StartStopObserver then rewrites it on
     * each start and stop.
     */
    var started = true
    var attached = false

    var savedState: Bundle? = null
    var restored = false

    // The registry's lock: savedstate's internal SynchronizedObject, a bare object.
    val registry = Any()
    val providers:MutableMap<Any, Any> = mutableMapOf()

    /**
     * The first check throws IllegalStateException once the owner has moved past INITIALIZED. The
     * second throws on a repeat call, so onAttach runs at most once. attached is set only after
     * the observer is added.
     */
    fun attach() {
        check(owner.lifecycle.currentState == Lifecycle.State.INITIALIZED) { "Restarter must be created only during owner's initialization stage" }
        check(!attached) { "SavedStateRegistry was already attached." }
        onAttach()
        owner.lifecycle.addObserver(StartStopObserver(this))
        attached = true
    }
}

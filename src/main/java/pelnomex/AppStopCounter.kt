/*
 * Counts ON_STOP events of the whole app process, registering with ProcessLifecycleOwner the first
 * time the object is accessed.
 */
package pelnomex

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

internal object AppStopCounter : DefaultLifecycleObserver {
    var stopCount: Long = 0
        private set

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        stopCount += 1L
    }
}

/*
 * Registers lifecycle tracking when invoked: a new ResumeStateObserver is built from the three
 * callbacks and three state holders, added to the owner's lifecycle, and handed back inside an
 * ObserverDisposable with that owner.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverEffect(
    val lifecycleOwner: LifecycleOwner,
    val onResume: () -> Boolean,
    val onPause: () -> Boolean,
    val onDispose: () -> Boolean,
    val visibleState: MutableState<Boolean>,
    val refreshState: MutableState<Boolean>,
    val pendingState: MutableState<Boolean>,
) : (Any?) -> Any? {
    /**
     * The argument is unused.
     */
    override fun invoke(first: Any?): Any {
        val observer = ResumeStateObserver(
            onResume,
            onPause,
            onDispose,
            visibleState,
            refreshState,
            pendingState,
        )
        lifecycleOwner.lifecycle.addObserver(observer)
        return ObserverDisposable(lifecycleOwner, observer)
    }
}

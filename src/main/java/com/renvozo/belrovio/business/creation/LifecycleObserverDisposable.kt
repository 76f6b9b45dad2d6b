package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: MyCreationsLifecycleObserver,
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition, so the observer stops getting lifecycle events.
     */
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}

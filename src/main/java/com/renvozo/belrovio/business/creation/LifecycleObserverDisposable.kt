/*
 * Undoes an observer registration: when the DisposableEffect that returned this is disposed, the
 * observer is removed from the owner's lifecycle.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}

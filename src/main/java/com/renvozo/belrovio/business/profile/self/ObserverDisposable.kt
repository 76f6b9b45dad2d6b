/*
 * Removes a ResumeStateObserver from its lifecycle owner when the Compose effect that returned
 * this result is disposed.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

internal class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: ResumeStateObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

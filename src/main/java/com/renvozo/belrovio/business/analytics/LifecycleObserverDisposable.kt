/*
 * Detaches a page-start lifecycle observer from its owner's lifecycle once the Compose effect that
 * attached it is disposed.
 */
package com.renvozo.belrovio.business.analytics

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import pelnomex.PageStartObserver

internal class LifecycleObserverDisposable(
    val owner: LifecycleOwner,
    val observer: PageStartObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}

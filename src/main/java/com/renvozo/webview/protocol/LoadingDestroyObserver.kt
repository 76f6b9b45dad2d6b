/*
 * Hides the LoadingProtocol popup when the observed lifecycle reaches ON_DESTROY, so the popup
 * does not outlive its owner.
 */
package com.renvozo.webview.protocol

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class LoadingDestroyObserver(private val protocol: LoadingProtocol) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        protocol.hidePopup()
    }
}

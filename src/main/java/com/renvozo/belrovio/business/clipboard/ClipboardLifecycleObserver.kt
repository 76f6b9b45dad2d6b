/*
 * Links activity lifecycle events to clipboard recognition. Each resume asks for a new detection,
 * a pause cancels the job in flight, and a destroy clears all state.
 */
package com.renvozo.belrovio.business.clipboard

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ClipboardLifecycleObserver(
    private val coordinator: ClipboardRecognitionCoordinator,
    private val state: ClipboardRecognitionState,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> coordinator.requestDetection()
            // cancel() stops only the running job; a preview already shown and the busy flag are
            // kept.
            Lifecycle.Event.ON_PAUSE -> state.cancel()
            Lifecycle.Event.ON_DESTROY -> state.reset()
            else -> Unit
        }
    }
}

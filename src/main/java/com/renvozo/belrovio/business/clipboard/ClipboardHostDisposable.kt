/*
 * Releases everything ClipboardRecognitionHost set up for one activity when its DisposableEffect
 * leaves composition or its keys change. It stops the login-state collector, unhooks the
 * clipboard, lifecycle and window-focus listeners, and finally clears the shared recognition
 * state.
 */
package com.renvozo.belrovio.business.clipboard

import android.content.ClipboardManager
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Job

class ClipboardHostDisposable(
    private val job: Job,
    private val state: ClipboardRecognitionState,
    private val clipboardManager: ClipboardManager?,
    private val listener: ClipboardManager.OnPrimaryClipChangedListener,
    private val activity: FragmentActivity,
    private val lifecycleObserver: LifecycleEventObserver,
    private val viewTreeObserver: ViewTreeObserver,
    private val focusListener: ViewTreeObserver.OnWindowFocusChangeListener,
) : DisposableEffectResult {
    override fun dispose() {
        // The collector is cancelled first, so a late login-state emission cannot request
        // detection while teardown runs.
        job.cancel()
        state.onRequestDetection = null
        clipboardManager?.removePrimaryClipChangedListener(listener)
        activity.lifecycle.removeObserver(lifecycleObserver)
        // Removing a listener from a ViewTreeObserver that is no longer alive throws
        // IllegalStateException, so that removal is skipped.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnWindowFocusChangeListener(focusListener)
        }
        state.reset()
    }
}

package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.MutableState
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

// On resume, runs the action only when enabled and the tracked flag is set.
class ProfileResumeEffect(
    val enabled: Boolean,
    val onResumed: () -> Unit,
    val isVisible: MutableState<Boolean>,
) : (LifecycleResumePauseEffectScope) -> LifecyclePauseOrDisposeEffectResult {
    /**
     * Both checks run on every resume, so a change to isVisible takes effect at the next resume
     * without rebuilding this object.
     */
    override fun invoke(scope: LifecycleResumePauseEffectScope): LifecyclePauseOrDisposeEffectResult {
        if (enabled && isVisible.value) {
            onResumed()
        }
        // Nothing needs undoing on pause or dispose, so the cleanup callback is empty.
        return scope.onPauseOrDispose { }
    }
}

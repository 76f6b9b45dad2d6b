package com.renvozo.belrovio.business.creation

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult

/**
 * Carries resultCode only; it holds nothing that needs releasing.
 */
class CreationEffectResult(
    val resultCode: Int
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to release on pause or dispose.
    }
}

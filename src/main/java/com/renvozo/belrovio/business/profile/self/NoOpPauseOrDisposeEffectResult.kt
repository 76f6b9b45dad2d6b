/*
 * Supplies a pause-or-dispose result whose effect does nothing when run.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult

internal class NoOpPauseOrDisposeEffectResult : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() = Unit
}

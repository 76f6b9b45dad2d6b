/*
 * Supplies a pause-or-dispose result whose cleanup does nothing, for lifecycle effects needing no
 * teardown.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult

class NoOpPauseOrDisposeEffect : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() = Unit
}

/*
 * Resets a shared boolean running flag to false when its Compose disposable effect is disposed.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class RunningStateResetEffect(
    private val state: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        state.value = false
    }
}

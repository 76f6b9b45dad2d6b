/*
 * When the effect is disposed, it cancels whatever job the state holds; a null job does nothing.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

class JobDisposableEffect(private val job: MutableState<Job?>) : DisposableEffectResult {
    override fun dispose() {
        job.value?.cancel()
    }
}

/*
 * When its effect is disposed, cancels whatever job the state holds at that moment, and does
 * nothing if that job is null.
 */
package com.renvozo.belrovio.business.profile.author

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import kotlinx.coroutines.Job

internal class JobCancelEffect(
    private val jobState: State<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        jobState.value?.cancel()
    }
}

/*
 * Compose dispose result that cancels whatever job the state holds at disposal time; a null job is
 * skipped.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import kotlinx.coroutines.Job

// dispose 时取消任务
class CancelJobOnDispose(
    private val jobState: State<Job?>
) : DisposableEffectResult {
    override fun dispose() {
        jobState.value?.cancel()
    }
}

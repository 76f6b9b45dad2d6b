/*
 * Resume callback for the decompose screen: on each resume it launches decomposeFlowScreenEffect
 * in the captured coroutine scope, only when a session id exists and the phase is ENTRY, and it
 * returns CreationEffectResult(1) either way.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.State
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository
import com.renvozo.belrovio.business.creation.CreationEffectResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Resume side effect for the decompose flow screen.
 */
class DecomposeResumeEffect(
    private val sessionId: String?,
    private val scope: CoroutineScope,
    private val phaseState: State<DecomposeUiState>,
    private val configRepository: BusinessConfigRepository,
    private val callbacks: DecomposeCallbacks
) : (LifecycleResumePauseEffectScope) -> CreationEffectResult {

    /**
     * sessionId 不为空且处于 ENTRY 阶段时，在协程作用域中启动处理。
     */
    override operator fun invoke(scope: LifecycleResumePauseEffectScope): CreationEffectResult {
        if (sessionId != null && phaseState.value.phase == DecomposePhase.ENTRY) {
            // this.scope picks the constructor's CoroutineScope, since the invoke parameter named
            // scope shadows it; launch returns without waiting.
            this.scope.launch { decomposeFlowScreenEffect(configRepository, callbacks) }
        }
        return CreationEffectResult(1)
    }
}

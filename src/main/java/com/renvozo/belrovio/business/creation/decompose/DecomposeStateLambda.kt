package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.MutableDoubleState
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import community.model.PostSummary

/**
 * Kind 0 writes two Doubles into two MutableDoubleStates. Otherwise stateA is called with the
 * INTERACTION trigger and the post's opening as its callback, so the post opens (and arg1 runs once
 * it is accepted) only when stateA invokes it. Its Boolean result is discarded.
 */
class DecomposeStateLambda(
    private val kind: Int,
    private val stateA: Any,
    private val stateB: Any,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(arg0: Any?, arg1: Any?) {
        when (kind) {
            0 -> {
                (stateA as MutableDoubleState).doubleValue = arg0 as Double
                (stateB as MutableDoubleState).doubleValue = arg1 as Double
            }

            else -> (stateA as (AppLoginTrigger, () -> Unit) -> Boolean).invoke(
                AppLoginTrigger.INTERACTION,
                {
                    if ((stateB as PostActionCoordinator).cachePost(arg0 as PostSummary)) (arg1 as () -> Unit)()
                }
            )
        }
    }
}

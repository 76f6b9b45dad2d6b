/*
 * Records a membership check result. It clears loadingFlag, stores Granted for a true success and
 * StatusUnavailable for false or failure in stateHolder, and reports that status through onResult
 * only if authorizingFlag is already set.
 */
package com.renvozo.belrovio.foundation.service.subscription

import kotlin.jvm.internal.Ref

/**
 * 会员状态回调
 */
internal class MembershipStateCallback(
    private val loadingFlag: Ref.BooleanRef,
    private val authorizingFlag: Ref.BooleanRef,
    private val stateHolder: Ref.ObjectRef<GrantStatus?>,
    private val resultFlag: Ref.BooleanRef,
    private val onResult: (GrantStatus) -> Unit,
) : (Result<Boolean>) -> Unit {
    override fun invoke(result: Result<Boolean>) {
        loadingFlag.element = false
        val status = if (result.getOrNull() == true) GrantStatus.Granted else GrantStatus.StatusUnavailable
        stateHolder.element = status
        if (authorizingFlag.element) {
            SubscriptionManager.invokeOnceResult(resultFlag, onResult, status)
        }
    }
}

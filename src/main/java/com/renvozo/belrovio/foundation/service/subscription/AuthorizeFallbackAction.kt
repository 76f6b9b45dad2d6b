/*
 * Handles the pay-window dismiss path: it sets loadingFlag, then reports Cancelled if
 * loadingCallback is false and no status is stored, otherwise reports the stored status if one
 * exists.
 */
package com.renvozo.belrovio.foundation.service.subscription

import kotlin.jvm.internal.Ref

internal class AuthorizeFallbackAction(
    private val loadingFlag: Ref.BooleanRef,
    private val loadingCallback: Ref.BooleanRef,
    private val member: Ref.ObjectRef<GrantStatus?>,
    private val grantHd: Ref.BooleanRef,
    private val resultCallback: (GrantStatus) -> Unit
) : () -> Unit {
    override fun invoke() {
        loadingFlag.element = true
        val loading = loadingCallback.element
        if (!loading && member.element == null) {
            SubscriptionManager.invokeOnceResult(grantHd, resultCallback, GrantStatus.Cancelled)
            return
        }
        val current = member.element
        // When loadingCallback is true and member is still null, nothing is reported here.
        if (current != null) {
            SubscriptionManager.invokeOnceResult(grantHd, resultCallback, current)
        }
    }
}

/*
 * Bridges a membership result callback into a coroutine. Each invocation launches
 * refreshMembershipIdentityBlock, passing along the result, the handled flag, the coroutineScope
 * and the optional navigation context.
 */
package com.renvozo.belrovio.foundation.service.subscription

import com.renvozo.belrovio.business.main.navigation.SubscriptionResultHandler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RefreshMembershipCallback(
    private val handled: Ref.BooleanRef,
    private val coroutineScope: CoroutineScope,
    private val navigationContext: SubscriptionResultHandler?
) : (Result<Boolean>) -> Unit {
    override fun invoke(result: Result<Boolean>) {
        // The launch runs in SubscriptionManager.scope; the coroutineScope field is only passed
        // through.
        SubscriptionManager.scope.launch {
            refreshMembershipIdentityBlock(
                handled = handled,
                coroutineScope = coroutineScope,
                result = result,
                navigationContext = navigationContext
            )
        }
    }
}

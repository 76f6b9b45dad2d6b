/*
 * Casts the argument to BalanceResult and passes it to the balance handler used after a redeem
 * code succeeds on the pay window.
 */
package com.renvozo.belrovio.foundation.service.subscription;

import kotlin.jvm.functions.Function1;

public final class SubscriptionRedeemCallbackMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return SubscriptionManager$createPayWindowCallback$1$onRedeemPageUseRedeemCodeSuccess$1.onBalanceResult((BalanceResult) obj);
    }
}

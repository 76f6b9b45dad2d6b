package com.renvozo.belrovio.foundation.service.subscription;

import functions.OneArgFunction;

public final class SubscriptionRedeemCallbackMapper implements OneArgFunction {
    @Override // functions.OneArgFunction
    public final Object invoke(Object obj) {
        // The argument must be a BalanceResult; any other type throws ClassCastException.
        return SubscriptionManager$createPayWindowCallback$1$onRedeemPageUseRedeemCodeSuccess$1.onBalanceResult((BalanceResult) obj);
    }
}

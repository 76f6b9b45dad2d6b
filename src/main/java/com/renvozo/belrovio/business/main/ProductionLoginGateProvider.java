/*
 * Each invoke builds a new LoginRequester around a gate made from the account service that
 * AppComposition.productionAccountService supplies.
 */
package com.renvozo.belrovio.business.main;

import kotlin.jvm.functions.Function0;

public final class ProductionLoginGateProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new app.account.LoginRequester(new AppComposition$productionLoginGate$2$1((app.account.AccountService) AppComposition.productionAccountService.getValue()));
    }
}

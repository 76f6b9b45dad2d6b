/*
 * Tab-selection callback for the community tab. On invoke it forwards the quick creation state,
 * account service, restricted-run function, tab navigation state and refresh callback to
 * AppRootNavigationHostKt.handleTabSelected, with MainTab.Community fixed as the target, so every
 * check and side effect of the selection happens there.
 */
package com.renvozo.belrovio.business.main.navigation;

import app.account.AccountService;

import com.renvozo.belrovio.business.main.MainTab;
import com.renvozo.belrovio.business.main.host.QuickCreationState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CommunityTabSelectAction implements Function0 {
    public final QuickCreationState hostState;
    /**
     * Handed through unchanged; this class never calls it itself.
     */
    public final Function2 runRestricted;
    public final NavigationState tabNavigator;
    public final AccountService provider;
    public final Function0 onRefreshAccount;

    public CommunityTabSelectAction(QuickCreationState quickCreationState, AccountService accountService, Function2 runRestricted, NavigationState navigationState, Function0 onRefreshAccount) {
        this.hostState = quickCreationState;
        this.provider = accountService;
        this.runRestricted = runRestricted;
        this.tabNavigator = navigationState;
        this.onRefreshAccount = onRefreshAccount;
    }

    @Override
    public final Object invoke() {
        Function0 onRefreshAccount = this.onRefreshAccount;
        AppRootNavigationHostKt.handleTabSelected(hostState, provider, runRestricted, tabNavigator, onRefreshAccount, MainTab.Community);
        return Unit.INSTANCE;
    }
}

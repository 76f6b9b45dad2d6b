/*
 * Callback for selecting a bottom tab. When the captured tab is Profile it first runs onProfile;
 * then, for every tab, it sets that tab as selected on the navigation state.
 */
package com.renvozo.belrovio.business.main.navigation;

import com.renvozo.belrovio.business.main.MainTab;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProfileTabSelectAction implements Function0 {
    public final MainTab tab;
    public final Function0 onProfile;
    public final NavigationState tabNavigator;

    public ProfileTabSelectAction(MainTab mainTab, Function0 onProfile, NavigationState navigationState) {
        this.tab = mainTab;
        this.onProfile = onProfile;
        this.tabNavigator = navigationState;
    }

    @Override
    public final Object invoke() {
        MainTab profileTab = MainTab.Profile;
        MainTab mainTab = tab;
        if (mainTab == profileTab) {
            onProfile.invoke();
        }
        // Selection happens after onProfile, so anything onProfile reads from the navigator still
        // shows the previously selected tab.
        tabNavigator.setSelectedTab(mainTab);
        return Unit.INSTANCE;
    }
}

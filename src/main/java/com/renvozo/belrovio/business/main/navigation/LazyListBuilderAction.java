/*
 * Callback that packages the tab navigation state, back-stack navigator and activity into an m_2
 * action. It then hands that action to the back-stack navigator's runBackAction function, which
 * decides when it runs.
 */
package com.renvozo.belrovio.business.main.navigation;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LazyListBuilderAction implements Function0 {
    public final Activity activity;
    public final BackStackNavigator navigation;
    public final NavigationState navController;

    public LazyListBuilderAction(BackStackNavigator backStackNavigator, NavigationState bottomTabNavigator, Activity activity) {
        this.navigation = backStackNavigator;
        this.navController = bottomTabNavigator;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        androidx.compose.foundation.lazy.m_2 switchingAction = new androidx.compose.foundation.lazy.m_2(navController, 3, navigation, activity);
        // The same navigator is both captured in the action and asked to run it.
        navigation.runBackAction.invoke(switchingAction);
        return Unit.INSTANCE;
    }
}

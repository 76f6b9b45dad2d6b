/*
 * Callback that launches, in the captured coroutine scope, the root navigation host's
 * drawer-and-navigation coroutine body with the captured drawer state and navigation controller.
 */
package com.renvozo.belrovio.business.main.navigation;

import androidx.compose.material3.DrawerState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class DrawerOpenAction implements Function0 {
    public final CoroutineScope scope;
    public final NavigationController navigation;
    public final DrawerState drawerState;

    public DrawerOpenAction(CoroutineScope coroutineScope, DrawerState drawerState, NavigationController navigationController) {
        this.scope = coroutineScope;
        this.drawerState = drawerState;
        this.navigation = navigationController;
    }

    @Override
    public final Object invoke() {
        CoroutineScope coroutineScope = this.scope;
        // invoke only starts the coroutine and returns, without waiting for the drawer or
        // navigation work.
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AppRootNavigationHostKt$AppRootNavigationHost$1$6$1$1(drawerState, navigation, null));
        return Unit.INSTANCE;
    }
}

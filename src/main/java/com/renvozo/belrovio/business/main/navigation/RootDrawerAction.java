/*
 * Callback that launches, in the captured coroutine scope, a root-entry drawer coroutine body that
 * receives only the drawer state, with no navigation controller involved.
 */
package com.renvozo.belrovio.business.main.navigation;

import androidx.compose.material3.DrawerState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class RootDrawerAction implements Function0 {
    public final DrawerState drawerState;
    public final CoroutineScope scope;

    public RootDrawerAction(DrawerState drawerState, CoroutineScope coroutineScope) {
        this.scope = coroutineScope;
        this.drawerState = drawerState;
    }

    @Override
    public final Object invoke() {
        // Returns as soon as the coroutine is scheduled; the drawer work happens later in that
        // scope.
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AppRootNavigationHostKt$AppRootNavigationHost$2$1$2$rootEntryProvider$1$18$1$1(drawerState, null));
        return Unit.INSTANCE;
    }
}

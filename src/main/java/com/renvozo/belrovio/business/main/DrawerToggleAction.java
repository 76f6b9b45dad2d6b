/*
 * Opens or closes a material3 DrawerState from a click-style callback. Each invoke starts the
 * drawer work as a coroutine in the captured CoroutineScope.
 */
package com.renvozo.belrovio.business.main;

import androidx.compose.material3.DrawerState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class DrawerToggleAction implements Function0 {
    public final CoroutineScope scope;
    public final DrawerState drawerState;

    public DrawerToggleAction(DrawerState drawerState, CoroutineScope scope) {
        this.scope = scope;
        this.drawerState = drawerState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // A fresh action object is created on each call and passed to BuildersKt.launch together with scope.
        AppCompositionRootKt$AppCompositionRoot$5$1$1 action = new AppCompositionRootKt$AppCompositionRoot$5$1$1(this.drawerState, null);
        // EmptyCoroutineContext adds nothing to the scope's own context, and DEFAULT schedules the
        // coroutine at once. invoke returns without waiting, and cancelling scope also cancels any
        // drawer work still running.
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, action);
        return Unit.INSTANCE;
    }
}

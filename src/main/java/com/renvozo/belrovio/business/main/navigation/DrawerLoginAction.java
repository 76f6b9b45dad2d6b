/*
 * Zero-argument callback whose behaviour is fixed by the constructor that built it. The
 * scope/drawer/controller constructor sets mode 0 and launches a drawer coroutine; the
 * function/controller/action constructor sets mode 1 and routes a login request. The untyped
 * fields are reused across modes and cast back in invoke.
 */
package com.renvozo.belrovio.business.main.navigation;

import androidx.compose.material3.DrawerState;

import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

// Mode 0 launches the drawer coroutine in the scope; mode 1 requests a creation login.
public final class DrawerLoginAction implements Function0 {
    /**
     * Holds a CoroutineScope in mode 0 and the two-argument login function in mode 1; drawerState
     * likewise holds a DrawerState or a Function0.
     */
    public final Object scope;
    public final int mode;
    public final NavigationController navigation;
    public final Object drawerState;

    public DrawerLoginAction(CoroutineScope coroutineScope, DrawerState drawerState, NavigationController navigationController) {
        this.mode = 0;
        this.scope = coroutineScope;
        this.drawerState = drawerState;
        this.navigation = navigationController;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                CoroutineScope coroutineScope = (CoroutineScope) this.scope;
                DrawerState drawerState = (DrawerState) this.drawerState;
                // EmptyCoroutineContext and DEFAULT start keep the scope's own context and
                // schedule the coroutine at once; invoke returns without waiting for it.
                kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AppRootNavigationHostKt$AppRootNavigationHost$1$5$1$1(drawerState, this.navigation, null));
                return Unit.INSTANCE;
            default:
                Function2 twoArgFunction = (Function2) this.scope;
                Function0 zeroArgAction = (Function0) this.drawerState;
                // The controller and the stored action are wrapped, with a 0, into
                // NotificationComposables and passed as the second argument after the CREATION
                // trigger.
                twoArgFunction.invoke(AppLoginTrigger.CREATION, new NotificationComposables(this.navigation, zeroArgAction, 0));
                return Unit.INSTANCE;
        }
    }

    public DrawerLoginAction(Function2 twoArgFunction, NavigationController navigationController, Function0 zeroArgAction) {
        this.mode = 1;
        this.scope = twoArgFunction;
        this.drawerState = zeroArgAction;
        this.navigation = navigationController;
    }
}

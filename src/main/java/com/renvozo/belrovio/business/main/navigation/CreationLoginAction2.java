/*
 * Wraps one of two creation actions in a Function0; the three-argument scope constructor sets kind
 * 0 and the function constructor sets kind 1.
 */
package com.renvozo.belrovio.business.main.navigation;

import androidx.compose.material3.DrawerState;

import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class CreationLoginAction2 implements Function0 {
    public final int kind;
    /**
     * scope and drawerState are typed Object because kind 1 stores a Function2 and a Function0 in
     * them; invoke casts them back according to kind.
     */
    public final Object scope;
    public final Object drawerState;
    public final NavigationController loginGate;

    public CreationLoginAction2(CoroutineScope scope, DrawerState drawerState, NavigationController loginGate) {
        this.kind = 0;
        this.scope = scope;
        this.drawerState = drawerState;
        this.loginGate = loginGate;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    CoroutineScope scope = (CoroutineScope) this.scope;
                    DrawerState drawerState = (DrawerState) this.drawerState;
                    // Launches a coroutine on scope with an empty extra context and default start,
                    // handing it drawerState and loginGate; invoke returns without waiting and
                    // drops the Job.
                    kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AppRootNavigationHostKt$AppRootNavigationHost$1$4$1$1(drawerState, this.loginGate, null));
                    return Unit.INSTANCE;
                }
            default:
                {
                    Function2 twoArgFunction = (Function2) this.scope;
                    Function0 zeroArgAction = (Function0) this.drawerState;
                    // Asks twoArgFunction to act for the CREATION trigger, passing a kind 1
                    // MembershipGatedAction that navigates to MyCreations and runs zeroArgAction
                    // only if that navigation returns true.
                    twoArgFunction.invoke(AppLoginTrigger.CREATION, new MembershipGatedAction(this.loginGate, zeroArgAction, 1));
                    return Unit.INSTANCE;
                }
        }
    }

    public CreationLoginAction2(Function2 twoArgFunction, NavigationController loginGate, Function0 zeroArgAction) {
        this.kind = 1;
        this.scope = twoArgFunction;
        this.loginGate = loginGate;
        this.drawerState = zeroArgAction;
    }
}

/*
 * On invoke, starts a coroutine on scope that receives the drawer state, then requests login for
 * the PROFILE trigger.
 */
package com.renvozo.belrovio.business.main.navigation;

import androidx.compose.material3.DrawerState;

import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class ProfileClickAction implements Function0 {
    public final CoroutineScope scope;
    public final Function2 loginRequest;
    public final DrawerState drawerState;

    public ProfileClickAction(CoroutineScope scope, Function2 loginRequest, DrawerState drawerState) {
        this.scope = scope;
        this.loginRequest = loginRequest;
        this.drawerState = drawerState;
    }

    @Override
    public final Object invoke() {
        AppRootNavigationHostKt$AppRootNavigationHost$1$1$1$1 drawerJob = new AppRootNavigationHostKt$AppRootNavigationHost$1$1$1$1(this.drawerState, null);
        // launch returns without waiting, so loginRequest on the next line runs whatever that
        // coroutine does and possibly before its body starts; the Job is dropped. loginRequest
        // gets a new second argument on every call.
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, drawerJob);
        this.loginRequest.invoke(AppLoginTrigger.PROFILE, new androidx.activity.compose.q(5));
        return Unit.INSTANCE;
    }
}

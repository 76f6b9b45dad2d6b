/*
 * Launches, on each invoke, a coroutine on the stored scope that receives the drawer state,
 * pending holder, activity and account service, and returns Unit at once.
 */
package com.renvozo.belrovio.business.main.navigation;

import android.app.Activity;

import androidx.compose.material3.DrawerState;

import app.account.AccountService;
import com.renvozo.belrovio.business.main.session.PendingHolder;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class DrawerSessionAction implements Function0 {
    public final CoroutineScope scope;
    public final DrawerState drawerState;
    public final PendingHolder sessionManager;
    public final Activity activity;
    public final AccountService userInfo;

    public DrawerSessionAction(CoroutineScope scope, DrawerState drawerState, PendingHolder sessionManager, Activity activity, AccountService userInfo) {
        this.scope = scope;
        this.drawerState = drawerState;
        this.sessionManager = sessionManager;
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public final Object invoke() {
        AppRootNavigationHostKt$AppRootNavigationHost$1$2$1$1 drawerJob = new AppRootNavigationHostKt$AppRootNavigationHost$1$2$1$1(this.drawerState, this.sessionManager, this.activity, this.userInfo, null);
        // An empty extra context leaves the scope's own context to choose the dispatcher; the
        // returned Job is dropped, so the work can only be cancelled through the scope. A new
        // coroutine object is built per call, so repeated invokes start independent coroutines.
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, drawerJob);
        return Unit.INSTANCE;
    }
}

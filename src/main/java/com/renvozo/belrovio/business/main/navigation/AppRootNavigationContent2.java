/*
 * Composes the profile drawer for the root navigation host. It builds six zero-argument callbacks,
 * each capturing the coroutine scope, the drawer state and whatever else it acts on. It then
 * passes them to ProfileDrawer together with the drawer state, account UI state and open flag.
 * Each callback is cached in the composer's remembered slots and rebuilt only when one of its
 * captured inputs reports a change, so ProfileDrawer gets the same instances across
 * recompositions. When the composer allows skipping, the body is skipped and nothing is rebuilt.
 */
package com.renvozo.belrovio.business.main.navigation;

import android.app.Activity;

import androidx.compose.material3.DrawerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.account.AccountService;

import com.renvozo.belrovio.business.main.session.AccountUiState;
import com.renvozo.belrovio.business.main.session.PendingHolder;
import com.renvozo.belrovio.business.profile.self.ProfileDrawerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class AppRootNavigationContent2 implements Function2 {
    public final CoroutineScope scope;
    public final Function2 content;
    public final NavigationController navigation;
    public final AccountService provider;
    public final Activity activity;
    public final PendingHolder sessionFlow;
    /**
     * Passed straight to ProfileDrawer and used in no remember key, so a change to this flag alone
     * rebuilds no callback.
     */
    public final boolean isOpen;
    public final DrawerState drawerState;
    public final AppMembershipCoordinator membershipCoordinator;
    public final AccountUiState sessionState;

    public AppRootNavigationContent2(DrawerState drawerState, AccountUiState accountUiState, boolean z, CoroutineScope coroutineScope, Function2 function2, PendingHolder drawerPendingAction, Activity activity, AccountService accountService, AppMembershipCoordinator appMembershipCoordinator, NavigationController navigationController) {
        this.drawerState = drawerState;
        this.sessionState = accountUiState;
        this.isOpen = z;
        this.scope = coroutineScope;
        this.content = function2;
        this.sessionFlow = drawerPendingAction;
        this.activity = activity;
        this.provider = accountService;
        this.membershipCoordinator = appMembershipCoordinator;
        this.navigation = navigationController;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // With flags of 2, (2 & 3) == 2 makes the first argument false and bit 1 is clear, so the
        // composer may skip to the group end; flags of 0, 1 or 3 make the first argument true and
        // run the body.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(34707824, intValue, -1,
                        "com.renvozo.belrovio.business.main.navigation.AppRootNavigationHost.<anonymous> (AppRootNavigationHost.kt:140)");
            }
            CoroutineScope coroutineScope = scope;
            // The non-short-circuit | makes every changed and changedInstance call run on each
            // pass. These calls consume composer slots in order, so with || a true first check
            // would skip the later ones and shift every slot after them.
            boolean i = composer.changedInstance(coroutineScope) | composer.changed(drawerState);
            Function2 function2 = content;
            boolean i2 = i | composer.changed(function2);
            // rememberedValue reads the next slot by position, so the six remember blocks must
            // keep this order. The Empty sentinel marks a slot never filled, as on the first
            // composition.
            Object value = composer.rememberedValue();
            if (i2 || value == Composer.Companion.getEmpty()) {
                value = new DrawerCallbackAction(coroutineScope, function2, drawerState);
                composer.updateRememberedValue(value);
            }
            Function0 zeroArgAction = (Function0) value;
            boolean i3 = composer.changedInstance(coroutineScope) | composer.changed(drawerState);
            PendingHolder pendingHolder = sessionFlow;
            boolean i4 = i3 | composer.changed(pendingHolder);
            Activity activity2 = activity;
            boolean i5 = i4 | composer.changedInstance(activity2);
            AccountService accountService = provider;
            boolean i6 = i5 | composer.changedInstance(accountService);
            Object value2 = composer.rememberedValue();
            if (i6 || value2 == Composer.Companion.getEmpty()) {
                value2 = new DrawerSessionAction(coroutineScope, drawerState, pendingHolder, activity2, accountService);
                composer.updateRememberedValue(value2);
            }
            Function0 zeroArgAction2 = (Function0) value2;
            boolean i7 = composer.changedInstance(coroutineScope) | composer.changed(drawerState);
            AppMembershipCoordinator appMembershipCoordinator = membershipCoordinator;
            boolean i8 = i7 | composer.changedInstance(appMembershipCoordinator);
            Object value3 = composer.rememberedValue();
            if (i8 || value3 == Composer.Companion.getEmpty()) {
                // This callback's key set is only the scope, the drawer state and the membership
                // coordinator; the pending holder, activity and navigation controller do not
                // affect it.
                value3 = new LoginTriggerAction(coroutineScope, 0, appMembershipCoordinator, drawerState);
                composer.updateRememberedValue(value3);
            }
            Function0 zeroArgAction3 = (Function0) value3;
            boolean i9 = composer.changedInstance(coroutineScope) | composer.changed(drawerState);
            NavigationController navigationController = navigation;
            boolean i10 = i9 | composer.changedInstance(navigationController);
            Object value4 = composer.rememberedValue();
            if (i10 || value4 == Composer.Companion.getEmpty()) {
                value4 = new CreationLoginAction2(coroutineScope, drawerState, navigationController);
                composer.updateRememberedValue(value4);
            }
            Function0 zeroArgAction4 = (Function0) value4;
            // DrawerLoginAction and DrawerOpenAction are keyed on the same three inputs and built
            // from the same arguments; they differ only in the coroutine body each one launches.
            boolean changedInstance = composer.changedInstance(coroutineScope) | composer.changed(drawerState)
                    | composer.changedInstance(navigationController);
            Object value5 = composer.rememberedValue();
            if (changedInstance || value5 == Composer.Companion.getEmpty()) {
                value5 = new DrawerLoginAction(coroutineScope, drawerState, navigationController);
                composer.updateRememberedValue(value5);
            }
            Function0 zeroArgAction5 = (Function0) value5;
            boolean changedInstance2 = composer.changedInstance(coroutineScope) | composer.changed(drawerState)
                    | composer.changedInstance(navigationController);
            Object value6 = composer.rememberedValue();
            if (changedInstance2 || value6 == Composer.Companion.getEmpty()) {
                value6 = new DrawerOpenAction(coroutineScope, drawerState, navigationController);
                composer.updateRememberedValue(value6);
            }
            // The six cached callbacks follow the open flag in the order they were built above;
            // null fills the next parameter and 0 is passed as the drawer's changed flags.
            ProfileDrawerKt.ProfileDrawer(drawerState, sessionState, isOpen, zeroArgAction, zeroArgAction2, zeroArgAction3, zeroArgAction4, zeroArgAction5,
                    (Function0) value6, null, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}

/*
 * Composes the main bottom bar for a tab page. It lists every MainTab entry, marks the current
 * tab, and supplies three cached callbacks built from the captured host state, account service,
 * content, back action, tab navigation state and creation coordinator. Each callback lives in its
 * own remembered slot and is rebuilt only when an input it captures reports a change. When the
 * composer allows skipping, nothing is built and the group is skipped.
 */
package com.renvozo.belrovio.business.main.navigation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.account.AccountService;

import com.renvozo.belrovio.business.main.MainBottomBarKt;
import com.renvozo.belrovio.business.main.MainTab;
import com.renvozo.belrovio.business.main.host.QuickCreationState;

import kotlin.Unit;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;

public final class TabPagerContent implements Function2 {
    public final AppCreationCoordinator coordinator;
    public final Function2 content;
    public final NavigationState tabNavigator;
    public final AccountService provider;
    public final MainTab tab;
    public final Function0 onBack;
    public final QuickCreationState hostState;
    public final long id;

    public TabPagerContent(MainTab mainTab, QuickCreationState quickCreationState, AccountService accountService, Function2 function2, Function0 zeroArgAction, NavigationState tabNavigator, AppCreationCoordinator appCreationCoordinator, long id) {
        this.tab = mainTab;
        this.hostState = quickCreationState;
        this.provider = accountService;
        this.content = function2;
        this.onBack = zeroArgAction;
        this.tabNavigator = tabNavigator;
        this.coordinator = appCreationCoordinator;
        this.id = id;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Whenever the low two bits equal 2 (flags of 2, for example), the first argument is false
        // and bit 1 is clear, so the composer may skip; other low-bit values run the body.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1317792224, intValue, -1,
                        "com.renvozo.belrovio.business.main.navigation.AppRootNavigationHost.<anonymous>.<anonymous>.<anonymous> (AppRootNavigationHost.kt:175)");
            }
            EnumEntries<MainTab> entries = MainTab.getEntries();
            QuickCreationState hostState = this.hostState;
            boolean changed = composer.changed(hostState);
            AccountService accountService = provider;
            // Using | rather than || keeps every changed call running on each pass, since those
            // calls consume slots in order.
            boolean i = changed | composer.changedInstance(accountService);
            Function2 function2 = content;
            boolean i2 = i | composer.changed(function2);
            Function0 zeroArgAction = onBack;
            boolean i3 = i2 | composer.changed(zeroArgAction);
            NavigationState navigationState = tabNavigator;
            boolean i4 = i3 | composer.changed(navigationState);
            Object value = composer.rememberedValue();
            if (i4 || value == Composer.Companion.getEmpty()) {
                // The click handler captures all five checked inputs, so a change to any one of
                // them replaces it.
                value = new BottomTabClickHandler(hostState, accountService, function2, navigationState, zeroArgAction);
                composer.updateRememberedValue(value);
            }
            Function1 handleTabSelected = (Function1) value;
            AppCreationCoordinator appCreationCoordinator = coordinator;
            boolean changedInstance = composer.changedInstance(appCreationCoordinator);
            Object value2 = composer.rememberedValue();
            if (changedInstance || value2 == Composer.Companion.getEmpty()) {
                // This slot depends only on the creation coordinator, so changes to the tab or the
                // host state leave the cached action untouched.
                value2 = new androidx.compose.foundation.pager.z_2(appCreationCoordinator, 7);
                composer.updateRememberedValue(value2);
            }
            Function0 zeroArgAction2 = (Function0) value2;
            // Passes the negation of the host's rendering state, so while rendering is true the
            // bar receives false.
            boolean z = !hostState.getRenderingState().getValue().booleanValue();
            // hostState is checked again because each changed call records into its own slot;
            // reusing the earlier result would leave this slot unread and shift the slots after
            // it.
            boolean changed2 = composer.changed(hostState);
            Object value3 = composer.rememberedValue();
            if (changed2 || value3 == Composer.Companion.getEmpty()) {
                value3 = new AppRootNavigationHostKt$AppRootNavigationHost$2$1$1$3$1(hostState);
                composer.updateRememberedValue(value3);
            }
            // The third remembered value is a function reference built from the host state and
            // cast to Function1 for the bar; null fills the trailing parameter and 0 is passed as
            // the bar's changed flags.
            MainBottomBarKt.MainBottomBar(entries, tab, handleTabSelected, zeroArgAction2, z, id, (Function1) ((KFunction) value3), null, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}

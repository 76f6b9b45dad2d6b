/*
 * Captures one bottom-bar tab together with its enabled flag, packed color and click action, so
 * MainBottomBarKt.MainBottomBarItem can be recomposed with these same values.
 */
package com.renvozo.belrovio.business.main;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MainTabBarComposable implements Function2 {
    public final MainTab tab;
    public final boolean enabled;
    public final long colorValue;
    public final Function0 onAction;
    public final int changedFlags;

    public MainTabBarComposable(MainTab mainTab, boolean z, long j, Function0 zeroArg, int $changed) {
        this.tab = mainTab;
        this.enabled = z;
        this.colorValue = j;
        this.onAction = zeroArg;
        this.changedFlags = $changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // ORing in 1 forces the re-run, and updateChangedFlags adjusts the mask before the item
        // receives it with the captured tab, flag, color and action.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        com.renvozo.belrovio.business.main.MainBottomBarKt.MainBottomBarItem(this.tab, this.enabled, this.colorValue, this.onAction, $composer, $changed);
        return Unit.INSTANCE;
    }
}

/*
 * Stores every argument of MainBottomBarKt.MainBottomBar: the items, the selected tab, the tab and
 * center callbacks, the expanded flag, a packed color, a bounds callback and a modifier. Its
 * invoke lets the bottom bar recompose with a new Composer and the same captured values.
 */
package com.renvozo.belrovio.business.main;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MainScreenComposable implements Function2 {
    /**
     * Raw List passed straight to the bottom bar. The list is not copied, so changes made to it
     * elsewhere show up on the next recomposition.
     */
    public final List items;
    public final MainTab tab;
    public final Function1 onTabSelected;
    public final Function0 onCenterClick;
    public final boolean expanded;
    /**
     * A packed long color value, forwarded without conversion.
     */
    public final long colorValue;
    public final Function1 onCenterBounds;
    public final Modifier modifier;
    public final int changedFlags;

    public MainScreenComposable(List list, MainTab mainTab, Function1 onTabSelected, Function0 onCenterClick, boolean z, long j, Function1 onCenterBounds, Modifier modifier, int i) {
        this.items = list;
        this.tab = mainTab;
        this.onTabSelected = onTabSelected;
        this.onCenterClick = onCenterClick;
        this.expanded = z;
        this.colorValue = j;
        this.onCenterBounds = onCenterBounds;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // The mask passed to the bar is the stored changedFlags with its lowest bit set to force
        // the re-run, then adjusted by updateChangedFlags.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        // The default mask is 0: every argument is captured and passed as given.
        com.renvozo.belrovio.business.main.MainBottomBarKt.MainBottomBar(this.items, this.tab, this.onTabSelected, this.onCenterClick, this.expanded, this.colorValue, this.onCenterBounds, this.modifier, $composer, $changed, 0);
        return Unit.INSTANCE;
    }
}

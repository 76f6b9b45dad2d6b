/*
 * Stores a title and click callback, and repeats a SidebarScreen call with them each time it is
 * invoked with a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class SidebarScreenRecomposeLambda implements Function2 {
    public final String title;
    public final Function0 onClick;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * The first int is the changed flags and the second is the default flags.
     */
    public SidebarScreenRecomposeLambda(String str, Function0 zeroArgAction, int i, int i2) {
        this.title = str;
        this.onClick = zeroArgAction;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The changed flags go through updateChangedFlags with the lowest bit set, so 8 becomes 9.
        // defaultFlags is forwarded last and unchanged.
        SidebarScreensKt.SidebarScreen(this.title, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}

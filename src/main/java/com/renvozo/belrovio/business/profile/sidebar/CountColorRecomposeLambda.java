/*
 * Stores a count and a color and repeats a MessageIcon call with them each time it is invoked with
 * a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

public final class CountColorRecomposeLambda implements Function2 {
    public final int count;
    public final long color;
    public final int changedFlags;

    /**
     * The first int is the count and the second is the changed flags. Both are plain ints, so a
     * call site that swaps them still compiles.
     */
    public CountColorRecomposeLambda(int i, int i2, long j) {
        this.count = i;
        this.color = j;
        this.changedFlags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        SidebarScreensKt.MessageIcon(this.count, this.color, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}

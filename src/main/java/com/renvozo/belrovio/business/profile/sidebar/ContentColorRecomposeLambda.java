/*
 * Stores two colors and repeats a MessageOverviewIcon call with them each time it is invoked with
 * a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

public final class ContentColorRecomposeLambda implements Function2 {
    public final int defaultFlags;
    public final long color;
    public final long contentColor;
    public final int changedFlags;

    /**
     * The two ints map to defaultFlags and then changedFlags, and the two longs map to color and
     * then contentColor. Swapping either pair at a call site still compiles but mixes up the
     * values.
     */
    public ContentColorRecomposeLambda(int i, int i2, long j, long j2) {
        this.defaultFlags = i;
        this.color = j;
        this.contentColor = j2;
        this.changedFlags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // defaultFlags comes before the changed flags here and is forwarded unchanged.
        SidebarScreensKt.MessageOverviewIcon(this.color, this.contentColor, (Composer) obj, this.defaultFlags, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}

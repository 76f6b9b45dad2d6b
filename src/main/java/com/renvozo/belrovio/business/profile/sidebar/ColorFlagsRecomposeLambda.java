/*
 * Stores a color and two flag values and repeats an OfficialBadge call with them each time it is
 * invoked with a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

public final class ColorFlagsRecomposeLambda implements Function2 {
    public final long color;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Argument order differs from the field order: the first int becomes changedFlags, the second
     * becomes defaultFlags, and the long is the color.
     */
    public ColorFlagsRecomposeLambda(int i, int i2, long j) {
        this.color = j;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Only the changed flags pass through updateChangedFlags with the lowest bit set.
        // defaultFlags reaches OfficialBadge as given.
        SidebarScreensKt.OfficialBadge(RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.color, composer, this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Re-runs PublishPatternCardSkeleton with the captured float and boolean and the saved flags,
 * setting bit 0 so the skeleton recomposes rather than skipping.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Restart callback for PublishPatternCardSkeleton.
 */
public final class DestinationSpacingUpdater implements Function2 {
    public final float spacing;
    public final boolean enabled;
    public final int changedFlags;

    /**
     * The constructor takes float, flags, boolean, while the skeleton takes float, boolean, flags;
     * invoke reorders them.
     */
    public DestinationSpacingUpdater(float f, int i, boolean z) {
        this.spacing = f;
        this.enabled = z;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        float f = this.spacing;
        boolean z = this.enabled;
        ((Integer) num).intValue();
        PublishPatternPickerKt.PublishPatternCardSkeleton(f, z, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}

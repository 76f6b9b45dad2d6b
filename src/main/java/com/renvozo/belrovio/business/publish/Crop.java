/*
 * Restart callback that re-invokes CoverStripLabel with the captured enabled flag, modifier and
 * resource id, forcing recomposition by setting bit 0 of the change flags.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class Crop implements Function2 {
    public final int resId;
    public final boolean enabled;
    public final Modifier modifier;
    public final int changedFlags;

    public Crop(int i, boolean z, Modifier modifier, int i2) {
        this.resId = i;
        this.enabled = z;
        this.modifier = modifier;
        this.changedFlags = i2;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        boolean z = this.enabled;
        Modifier modifier = this.modifier;
        ((Integer) num).intValue();
        // CoverStripLabel takes the resource id after the Composer rather than first, so the
        // argument order here differs from the constructor's.
        PublishCoverStripKt.CoverStripLabel(z, modifier, (Composer) composer, this.resId, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}

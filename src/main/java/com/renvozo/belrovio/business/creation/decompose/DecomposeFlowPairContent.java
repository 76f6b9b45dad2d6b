/*
 * Recomposition callback for IndexedLabeledText that re-calls it with the captured index and the
 * primary and secondary strings, using the Composer from p1.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DecomposeFlowPairContent implements Function2 {

    public final int index;
    public final int flags;
    public final int extraFlags;
    public final String primary, secondary;

    public DecomposeFlowPairContent(int index, int flags, int extraFlags, String primary, String secondary) {
        this.index = index;
        this.primary = primary;
        this.secondary = secondary;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).getClass();
        // flags gets its lowest bit set and passes through updateChangedFlags. extraFlags is
        // handed over unchanged after the Composer.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        DecomposeFlowScreenKt.IndexedLabeledText(this.index, this.primary, this.secondary, (Composer) p1, updateChangedFlags, this.extraFlags);
        return Unit.INSTANCE;
    }
}

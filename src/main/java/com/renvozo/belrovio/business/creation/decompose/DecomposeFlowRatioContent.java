/*
 * Recomposition callback for RatioOption that re-calls it with the captured size, label, ratio and
 * click handler, using the Composer from p1.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DecomposeFlowRatioContent implements Function2 {

    public final int size;
    public final String label;
    public final float ratio;
    public final Function0 onClick;
    public final int flags;

    public DecomposeFlowRatioContent(int size, String label, float ratio, Function0 onClick, int flags) {
        this.size = size;
        this.label = label;
        this.ratio = ratio;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).intValue();
        // Setting the lowest bit turns stored flags of 0 into 1 before updateChangedFlags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        DecomposeFlowScreenKt.RatioOption(size, label, ratio, onClick, (Composer) p1, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

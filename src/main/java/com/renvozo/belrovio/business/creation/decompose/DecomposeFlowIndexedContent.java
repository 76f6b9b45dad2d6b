/*
 * Recomposition callback for IndexIndicator that re-calls it with the captured index, count and
 * modifier, using the Composer from p1.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DecomposeFlowIndexedContent implements Function2 {

    public final int index;
    public final int count;
    public final Modifier modifier;
    public final int flags;

    public DecomposeFlowIndexedContent(int index, int count, Modifier modifier, int flags) {
        this.index = index;
        this.count = count;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).getClass();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        // count is passed last, after the Composer and flags, which differs from the order of the
        // fields. flags gets its lowest bit set first.
        DecomposeFlowScreenKt.IndexIndicator(this.index, this.modifier, (Composer) p1, updateChangedFlags, this.count);
        return Unit.INSTANCE;
    }
}

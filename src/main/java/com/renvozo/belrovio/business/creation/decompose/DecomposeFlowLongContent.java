/*
 * Recomposition callback for PositionItem that re-calls it with the captured position and
 * timestamp and the Composer from p1.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DecomposeFlowLongContent implements Function2 {

    public final int position;
    public final int flags;
    public final long timestamp;

    public DecomposeFlowLongContent(int position, int flags, long timestamp) {
        this.position = position;
        this.timestamp = timestamp;
        this.flags = flags;
    }

    /**
     * p2 is unboxed only to check that it is a non-null Integer; the value is discarded.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).intValue();
        // The lowest flag bit is set, e.g. flags 6 become 7.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        DecomposeFlowScreenKt.PositionItem(position, timestamp, (Composer) p1, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

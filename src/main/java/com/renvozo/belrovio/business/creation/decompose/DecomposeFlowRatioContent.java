package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import ud.a_2;
import ud.p;

/**
 * Calls RatioOption again with the captured size, label, ratio and click handler when its scope
 * restarts.
 */
public final class DecomposeFlowRatioContent implements p {

    public final int size;
    public final String label;
    public final float ratio;
    public final a_2 onClick;
    public final int flags;

    public DecomposeFlowRatioContent(int size, String label, float ratio, a_2 onClick, int flags) {
        this.size = size;
        this.label = label;
        this.ratio = ratio;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).intValue();
        // Bit 0 marks this restarted call as forced.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        DecomposeFlowScreenKt.RatioOption(size, label, ratio, onClick, (Composer) p1, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

/*
 * Recomposition callback for AiDecomposeLoadingOverlay that re-calls it with the captured enabled
 * flag and click handler, using the Composer from p1.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DecomposeFlowToggleContent implements Function2 {
    public final boolean enabled;
    public final Function0 onClick;
    public final int flags;

    /**
     * The constructor takes flags first, while the overlay call takes enabled and onClick before
     * the Composer and flags.
     */
    public DecomposeFlowToggleContent(int flags, Function0 onClick, boolean enabled) {
        this.enabled = enabled;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).intValue();
        // Sets the lowest bit on the stored flags, so 2 becomes 3.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        AiDecomposeLoadingOverlayKt.AiDecomposeLoadingOverlay(enabled, onClick, (Composer) p1, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

/*
 * Re-runs ContentTabs with its stored arguments when Compose restarts it; changed is unboxed and
 * ignored.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for MelneLinScreenKt.ContentTabs.
 */
public final class MelneLinToggleLambda implements Function2 {
    public final boolean enabled;
    public final int changedBits;
    public final Function1 onToggle;
    public final int changedFlags;

    /**
     * The constructor order is changedBits, changedFlags, onToggle, enabled, while ContentTabs
     * takes enabled, changedBits, onToggle; swapping the two ints at a call site would still
     * compile.
     */
    public MelneLinToggleLambda(int changedBits, int changedFlags, Function1 onToggle, boolean enabled) {
        this.enabled = enabled;
        this.changedBits = changedBits;
        this.onToggle = onToggle;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // For a stored flags value of 0 this yields updateChangedFlags(1).
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // changedBits is the colour count, passed as-is. Only changedFlags gets the force bit.
        MelneLinScreenKt.ContentTabs(enabled, changedBits, onToggle, composer2, updatedFlags);
        return Unit.INSTANCE;
    }
}

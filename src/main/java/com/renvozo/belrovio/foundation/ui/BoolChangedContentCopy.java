/*
 * Holds a loading flag and a changed mask so Compose can rerun BlockingLoadingOverlay when the
 * scope restarts. The changed value handed to invoke is unboxed and then dropped.
 */
package com.renvozo.belrovio.foundation.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class BoolChangedContentCopy implements Function2 {
    public final boolean $isLoading;
    public final int $$changed;

    public BoolChangedContentCopy(boolean isLoading, int changed) {
        this.$isLoading = isLoading;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The captured mask gets its lowest bit set and goes through updateChangedFlags, so the
        // overlay runs as a forced recomposition.
        BlockingLoadingOverlayKt.BlockingLoadingOverlay(
            this.$isLoading, composer, RecomposeScopeImplKt.updateChangedFlags(
                this.$$changed | 1));
        return Unit.INSTANCE;
    }
}

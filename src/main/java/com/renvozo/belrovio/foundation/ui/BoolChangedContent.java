/*
 * Replays BlockingLoadingOverlay with the captured loading flag when Compose restarts the
 * recompose scope. invoke ignores its own changed argument and uses the captured one instead.
 */
package com.renvozo.belrovio.foundation.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class BoolChangedContent implements Function2 {
    public final boolean $isLoading;
    public final int $$changed;

    public BoolChangedContent(boolean isLoading, int changed) {
        this.$isLoading = isLoading;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // ORing 1 sets the lowest changed bit, which Compose treats as a forced run, before
        // updateChangedFlags adjusts the mask for the restarted call.
        BlockingLoadingOverlayKt.BlockingLoadingOverlay(
            this.$isLoading, composer, RecomposeScopeImplKt.updateChangedFlags(
                this.$$changed | 1));
        return Unit.INSTANCE;
    }
}

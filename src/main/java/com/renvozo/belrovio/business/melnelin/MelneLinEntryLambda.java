/*
 * Captures a MelneLinScreen call so Compose can re-run it; variant 0 of MultiVariantContentLambda
 * makes the same call, and changed is unboxed but not used.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for MelneLinScreen. It re-runs the screen with the captured back callback,
 * modifier and view model.
 */
public final class MelneLinEntryLambda implements Function2 {
    public final Function0 onBack;
    public final Modifier modifier;
    public final MelneLinViewModel viewModel;
    /**
     * Flags from the first call; bit 0 is added on each restart.
     */
    public final int changedFlags;

    public MelneLinEntryLambda(Function0 onBack, Modifier modifier,
                                    MelneLinViewModel viewModel, int changedFlags) {
        this.onBack = onBack;
        this.modifier = modifier;
        this.viewModel = viewModel;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // For a stored 6 this passes updateChangedFlags(7); the other three arguments go through
        // as captured.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        MelneLinScreenKt.MelneLinScreen(onBack, modifier, viewModel, composer2, updatedFlags);
        return Unit.INSTANCE;
    }
}

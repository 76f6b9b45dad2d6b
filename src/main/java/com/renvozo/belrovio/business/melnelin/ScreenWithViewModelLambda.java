/*
 * Reruns MelneLinScreen with the stored back callback, modifier and view model on each runtime
 * call. The stored flags get bit 0 set and then pass through updateChangedFlags.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for MelneLinScreen. The view model is stored as passed, so every rerun gets
 * the same instance.
 */
public final class ScreenWithViewModelLambda implements Function2 {

    public final int changedFlags;

    public final Function0 onBack;

    public final Modifier modifier;

    public final MelneLinViewModel viewModel;

    public ScreenWithViewModelLambda(Function0 onBack, Modifier modifier, MelneLinViewModel viewModel, int changedFlags) {

        this.onBack = onBack;

        this.modifier = modifier;

        this.viewModel = viewModel;

        this.changedFlags = changedFlags;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        ((Integer) changedArg).intValue();

        // For example, stored flags of 0 become updateChangedFlags(1).
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

        Composer composer = (Composer) composerArg;

        Function0 onBack = this.onBack;

        Modifier modifier = this.modifier;

        MelneLinViewModel viewModel = this.viewModel;

        // The order must match MelneLinScreen: back callback, modifier, view model, then composer
        // and flags.
        MelneLinScreenKt.MelneLinScreen(onBack, modifier, viewModel, composer, updateChangedFlags);

        return kotlin.Unit.INSTANCE;
    }
}

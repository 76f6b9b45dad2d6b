/*
 * Recompose callback for the decompose bottom bar: each restart calls DecomposeBottomBar again
 * with the stored result, the three click handlers and the stored change flags.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import pattern.model.PatternDecompositionResult;

public final class DecomposeBottomBarUpdateScope implements kotlin.jvm.functions.Function2 {

    /**
     * Decomposition result the bar is drawn from, passed through without change.
     */
    public final PatternDecompositionResult result;

    public final kotlin.jvm.functions.Function0 onPrimaryClick;

    public final kotlin.jvm.functions.Function0 onSecondaryClick;

    public final kotlin.jvm.functions.Function0 onTertiaryClick;

    /**
     * Change bitmask captured from the original call and reused on each restart.
     */
    public final int changed;

    public DecomposeBottomBarUpdateScope(PatternDecompositionResult result, kotlin.jvm.functions.Function0 onPrimaryClick, kotlin.jvm.functions.Function0 onSecondaryClick, kotlin.jvm.functions.Function0 onTertiaryClick, int changed) {
        this.result = result;
        this.onPrimaryClick = onPrimaryClick;
        this.onSecondaryClick = onSecondaryClick;
        this.onTertiaryClick = onTertiaryClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting the low bit forces the restarted bar to run rather than skip. The flags passed
        // in as the argument are read and dropped in favor of the stored ones.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        DecomposeFlowScreenKt.DecomposeBottomBar(this.result, this.onPrimaryClick, this.onSecondaryClick, this.onTertiaryClick, composer, changedFlags);
        return Unit.INSTANCE;
    }
}

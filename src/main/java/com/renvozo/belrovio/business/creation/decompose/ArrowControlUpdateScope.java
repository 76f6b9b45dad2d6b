/*
 * Recompose callback for the arrow control: when Compose restarts that scope, it calls
 * arrowControl again with the stored rotation, click handler and change flags.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class ArrowControlUpdateScope implements kotlin.jvm.functions.Function2 {

    public final float rotation;

    public final kotlin.jvm.functions.Function0 onClick;

    public final int changed;

    public ArrowControlUpdateScope(int changed, float rotation, kotlin.jvm.functions.Function0 onClick) {
        this.rotation = rotation;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The flags come from the value stored at construction, with the low bit set so the
        // restarted call runs its body instead of skipping. The incoming Integer is read but plays
        // no part.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        DecomposeFlowScreenKt.arrowControl(this.rotation, this.onClick, composer, changedFlags);
        return Unit.INSTANCE;
    }
}

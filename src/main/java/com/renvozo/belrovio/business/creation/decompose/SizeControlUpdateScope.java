package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * Recompose callback for the size control: each restart calls sizeControl again with the two
 * stored flags, the click handler, the change flags and the defaults mask.
 */
public final class SizeControlUpdateScope implements kotlin.jvm.functions.Function2 {

    public final boolean enabled;

    public final boolean isLarge;

    public final kotlin.jvm.functions.Function0 onClick;

    public final int changed;

    /**
     * Defaults mask from the original call; the panel above passes 0 for its decrease control and
     * 2 for its increase control.
     */
    public final int changedDefault;

    public SizeControlUpdateScope(boolean enabled, boolean isLarge, kotlin.jvm.functions.Function0 onClick, int changed, int changedDefault) {
        this.enabled = enabled;
        this.isLarge = isLarge;
        this.onClick = onClick;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting the low bit forces the restarted control to run; the Integer argument is
        // ignored.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        DecomposeFlowScreenKt.sizeControl(this.enabled, this.isLarge, this.onClick, composer, changedFlags, this.changedDefault);
        return Unit.INSTANCE;
    }
}

/*
 * Restart callback for DestinationToggle that keeps its two booleans and click callback from the
 * last call and passes them back with bit 0 of the change flags set.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DestinationToggleUpdater implements Function2 {
    public final boolean enabled;
    public final boolean expanded;
    public final Function0 onClick;
    public final int changedFlags;

    /**
     * The two booleans are adjacent, so swapping enabled and expanded compiles silently; the first
     * is passed as DestinationToggle's first argument.
     */
    public DestinationToggleUpdater(boolean z, boolean z2, Function0 zeroArgAction, int i) {
        this.enabled = z;
        this.expanded = z2;
        this.onClick = zeroArgAction;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        boolean z = this.enabled;
        boolean z2 = this.expanded;
        Function0 zeroArgAction = this.onClick;
        ((Integer) num).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PublishDestinationKt.DestinationToggle(z, z2, zeroArgAction, (Composer) composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

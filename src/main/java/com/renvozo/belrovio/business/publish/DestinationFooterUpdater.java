/*
 * Restart callback for DestinationFooter, which takes no arguments of its own; it only carries the
 * change flags and re-runs the footer with bit 0 set so it recomposes.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class DestinationFooterUpdater implements Function2 {
    public final int changedFlags;

    public DestinationFooterUpdater(int i) {
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        ((Integer) num).intValue();
        PublishDestinationKt.DestinationFooter((Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}

/*
 * Restart callback for DestinationHeader; the saved change flags are its only state, and invoke
 * forwards them through updateChangedFlags with bit 0 set, ignoring the flags argument it
 * receives.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

public final class DestinationHeaderUpdater implements Function2 {
    public final int changedFlags;

    public DestinationHeaderUpdater(int i) {
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        ((Integer) num).intValue();
        PublishDestinationKt.DestinationHeader((Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}

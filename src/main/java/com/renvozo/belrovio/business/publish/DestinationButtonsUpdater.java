/*
 * Restart callback for ActionButtons: it holds the two click callbacks and the change flags of the
 * last call, and on invoke re-runs ActionButtons with them and bit 0 set.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DestinationButtonsUpdater implements Function2 {
    public final Function0 onPrimary;
    public final Function0 onSecondary;
    public final int changedFlags;

    /**
     * Both callbacks share the Function0 type, so swapped arguments compile silently; the first
     * always becomes onPrimary.
     */
    public DestinationButtonsUpdater(Function0 zeroArgAction, Function0 zeroArgAction2, int i) {
        this.onPrimary = zeroArgAction;
        this.onSecondary = zeroArgAction2;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        Function0 zeroArgAction = this.onPrimary;
        Function0 zeroArgAction2 = this.onSecondary;
        ((Integer) num).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PublishDestinationKt.ActionButtons(zeroArgAction, zeroArgAction2, (Composer) composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import functions.TwoArgFunction;
import functions.ZeroArgAction;
import kotlin.Unit;

/**
 * Restart callback for ActionButtons, capturing the primary and secondary actions.
 */
public final class DestinationButtonsUpdater implements TwoArgFunction {
    public final ZeroArgAction onPrimary;
    public final ZeroArgAction onSecondary;
    public final int changedFlags;

    public DestinationButtonsUpdater(ZeroArgAction zeroArgAction, ZeroArgAction zeroArgAction2, int i) {
        this.onPrimary = zeroArgAction;
        this.onSecondary = zeroArgAction2;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        ZeroArgAction zeroArgAction = this.onPrimary;
        ZeroArgAction zeroArgAction2 = this.onSecondary;
        ((Integer) num).intValue();
        // Bit 0 forces recomposition. The incoming int is ignored.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        // Both actions share a type, so keep primary before secondary.
        PublishDestinationKt.ActionButtons(zeroArgAction, zeroArgAction2, (Composer) composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

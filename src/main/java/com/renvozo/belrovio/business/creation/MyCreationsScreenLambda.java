package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import functions.TwoArgFunction;
import functions.ZeroArgAction;
import kotlin.Unit;

/**
 * Restart block for creationActionsSheet. It replays the call with the four captured callbacks.
 */
public final class MyCreationsScreenLambda implements TwoArgFunction {
    public final ZeroArgAction onEdit;
    public final ZeroArgAction onShare;
    public final ZeroArgAction onDelete;
    public final ZeroArgAction onDismiss;
    public final int changed;

    public MyCreationsScreenLambda(ZeroArgAction onEdit, ZeroArgAction onShare, ZeroArgAction onDelete, ZeroArgAction onDismiss, int changed) {
        this.onEdit = onEdit;
        this.onShare = onShare;
        this.onDelete = onDelete;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        ((Integer) changedFlags).intValue();
        // The captured flags are used with bit 0 set to force a run. The unboxed incoming flags
        // are discarded.
        MyCreationsScreenKt.creationActionsSheet(this.onEdit, this.onShare, this.onDelete, this.onDismiss, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}

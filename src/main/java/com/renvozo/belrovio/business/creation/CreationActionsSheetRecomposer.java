/*
 * Keeps the stored changed bits beside the callbacks so that the composer Compose passes in can
 * call CreationActionsSheet again with the same values.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Restart block for CreationActionsSheet. It replays the call with the four captured callbacks.
 */
public final class CreationActionsSheetRecomposer implements Function2 {
    public final Function0 onEdit;
    public final Function0 onShare;
    public final Function0 onDelete;
    public final Function0 onDismiss;
    /**
     * The changed bits from the original call. Before they reach updateChangedFlags, invoke ORs in
     * bit 0 so the re-run cannot be skipped.
     */
    public final int changed;

    public CreationActionsSheetRecomposer(Function0 onEdit, Function0 onShare, Function0 onDelete, Function0 onDismiss, int changed) {
        this.onEdit = onEdit;
        this.onShare = onShare;
        this.onDelete = onDelete;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        ((Integer) changedFlags).intValue();
        // The incoming changed flags are unboxed above and then dropped. Only the stored value,
        // with bit 0 set, decides how the sheet recomposes.
        MyCreationsScreenKt.CreationActionsSheet(this.onEdit, this.onShare, this.onDelete, this.onDismiss, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}

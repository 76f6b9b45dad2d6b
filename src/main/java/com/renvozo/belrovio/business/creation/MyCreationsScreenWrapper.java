/*
 * Stores one CreationSummary, an enabled flag and two callbacks, and replays them into
 * CreationRenameDialog whenever the runtime invokes this object. The incoming Integer is read and
 * dropped.
 */
package com.renvozo.belrovio.business.creation;

import app.candidate.CreationSummary;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that calls CreationRenameDialog again with the captured arguments.
 */
public final class MyCreationsScreenWrapper implements Function2 {
    public final CreationSummary item;
    /**
     * Captured by value at construction, so a later change at the call site reaches the dialog
     * only through a new wrapper.
     */
    public final boolean enabled;
    public final Function0 onClick;
    public final Function1 onSelect;
    /**
     * Change bits of the first call, resent on every rerun with bit 0 set to force execution.
     */
    public final int changedFlags;

    public MyCreationsScreenWrapper(CreationSummary item, boolean enabled, Function0 onClick, Function1 onSelect, int changedFlags) {
        this.item = item;
        this.enabled = enabled;
        this.onClick = onClick;
        this.onSelect = onSelect;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        MyCreationsScreenKt.CreationRenameDialog(this.item, this.enabled, this.onClick, this.onSelect, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}

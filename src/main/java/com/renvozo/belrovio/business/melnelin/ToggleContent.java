/*
 * Replays WarehouseSheetCloseButton with a readOnly switch, a click handler and a count captured
 * at construction.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ToggleContent implements Function2 {
    public final Function0 onClick;
    public final boolean readOnly;
    public final int changedFlags;
    public final int count;


    public ToggleContent(int changedFlags, int count, Function0 onClick, boolean readOnly) {
        this.onClick = onClick;
        this.readOnly = readOnly;
        this.changedFlags = changedFlags;
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // count is passed last, after the flags, unlike its place in the constructor. The flags
        // get bit 0 set to force the call and then go through updateChangedFlags.
        MelneLinScreenKt.WarehouseSheetCloseButton(this.readOnly, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.count);
        return Unit.INSTANCE;
    }
}

/*
 * Restart block for kitAmountSection that replays an index and an onSelect callback with the
 * Composer and the adjusted flags.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SelectorLambda implements Function2 {

    public final int index;

    public final Function1 onSelect;

    public final int changedFlags;

    /**
     * Index comes before flags and both are ints, so callers must keep that order. The callback
     * comes last.
     */
    public SelectorLambda(int index, int changedFlags, Function1 onSelect) {

        this.index = index;

        this.onSelect = onSelect;

        this.changedFlags = changedFlags;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        ((Integer) changedArg).intValue();

        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

        // The call reverses the stored order, putting the callback before the index. The flags
        // carry bit 0, so stored 2 becomes updateChangedFlags(3).
        MelneLinScreenKt.kitAmountSection(this.onSelect, this.index, (Composer) composerArg, updateChangedFlags);

        return kotlin.Unit.INSTANCE;
    }
}

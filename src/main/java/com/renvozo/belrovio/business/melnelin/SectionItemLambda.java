/*
 * Restart block for QuantityRow. It keeps one MelneLinColor item, its index, a count, a selected
 * flag and an onSelect callback, and replays them with the Composer on each runtime call.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.melnelin.MelneLinColor;

public final class SectionItemLambda implements Function2 {

    public final int changedFlags;

    public final MelneLinColor item;

    public final int index;

    public final int count;

    public final boolean selected;

    public final Function1 onSelect;

    public SectionItemLambda(MelneLinColor item, int index, int count, boolean selected, Function1 onSelect, int changedFlags) {

        this.item = item;

        this.index = index;

        this.count = count;

        this.selected = selected;

        this.onSelect = onSelect;

        this.changedFlags = changedFlags;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        ((Integer) changedArg).intValue();

        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

        Composer composer = (Composer) composerArg;

        MelneLinColor item = this.item;

        int index = this.index;

        int count = this.count;

        boolean selected = this.selected;

        Function1 onSelect = this.onSelect;

        // index and count are both ints and sit next to each other, so their order must match
        // QuantityRow. The flags carry bit 0, so stored 8 becomes updateChangedFlags(9).
        MelneLinScreenKt.QuantityRow(item, index, count, selected, onSelect, composer, updateChangedFlags);

        return kotlin.Unit.INSTANCE;
    }
}

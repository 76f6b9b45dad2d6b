/*
 * Replays ChoiceGrid with the items, column count and three callbacks captured at construction,
 * forwarding them in the order they were given.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

import kotlin.Unit;

public final class ListScreenContent implements Function2 {
    public final int changedFlags;
    public final int columns;
    public final Function1 onItemClick;
    public final List items;
    public final Function1 onSelect;
    public final Function1 onLongClick;


    public ListScreenContent(List items, int columns, Function1 onItemClick, Function1 onLongClick, Function1 onSelect, int changedFlags) {
        this.items = items;
        this.columns = columns;
        this.onItemClick = onItemClick;
        this.onLongClick = onLongClick;
        this.onSelect = onSelect;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // KitOperationPanel fills these same three slots with a brand-name label function, a
        // selected test and a selection callback. Flags are forced with bit 0 before
        // updateChangedFlags.
        WarehousePickersKt.ChoiceGrid(this.items, this.columns, this.onItemClick, this.onLongClick, this.onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}

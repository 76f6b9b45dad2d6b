package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import functions.OneArgFunction;
import functions.TwoArgFunction;

import java.util.List;

import kotlin.Unit;

/**
 * Restart wrapper that replays ChoiceGrid with the arguments it was first given.
 */
public final class ListScreenContent implements TwoArgFunction {
    public final int changedFlags;
    public final int columns;
    public final OneArgFunction onItemClick;
    public final List items;
    public final OneArgFunction onSelect;
    public final OneArgFunction onLongClick;


    public ListScreenContent(List items, int columns, OneArgFunction onItemClick, OneArgFunction onLongClick, OneArgFunction onSelect, int changedFlags) {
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
        // The arguments go in constructor order, which must match ChoiceGrid's parameter order.
        // Otherwise the three callbacks would be swapped.
        MelneLinScreenKt.ChoiceGrid(this.items, this.columns, this.onItemClick, this.onLongClick, this.onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}

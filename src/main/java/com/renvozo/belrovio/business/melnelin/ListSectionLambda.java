/*
 * Restart block for seriesColorRow. It replays a list, a LinkedHashMap of selections, header,
 * footer and multi-select booleans, and an onSelect callback, with the Composer and the stored
 * flags with bit 0 set.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListSectionLambda implements Function2 {

    public final List items;

    /**
     * Stored by reference, so entries changed elsewhere reach the next rerun. LinkedHashMap keeps
     * insertion order for any code that walks it.
     */
    public final LinkedHashMap selections;

    public final boolean showHeader;

    public final boolean showFooter;

    public final boolean multiSelect;

    public final Function1 onSelect;

    public final int changedFlags;

    public ListSectionLambda(List items, LinkedHashMap selections, boolean showHeader, boolean showFooter, boolean multiSelect, Function1 onSelect, int changedFlags) {

        this.items = items;

        this.selections = selections;

        this.showHeader = showHeader;

        this.showFooter = showFooter;

        this.multiSelect = multiSelect;

        this.onSelect = onSelect;

        this.changedFlags = changedFlags;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        ((Integer) changedArg).intValue();

        // For example, stored flags of 2 become updateChangedFlags(3).
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

        Composer composer = (Composer) composerArg;

        List items = this.items;

        LinkedHashMap selections = this.selections;

        boolean showHeader = this.showHeader;

        boolean showFooter = this.showFooter;

        // The three booleans go in header, footer, multi-select order. Swapping any two would
        // still compile and change the row that is drawn.
        MelneLinScreenKt.seriesColorRow(items, selections, showHeader, showFooter, this.multiSelect, this.onSelect, composer, updateChangedFlags);

        return kotlin.Unit.INSTANCE;
    }
}

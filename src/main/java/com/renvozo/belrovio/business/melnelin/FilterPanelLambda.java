/*
 * Restart block for WarehouseOperationPage. It keeps the page's thirteen arguments: modifier,
 * operation, tab, item list, query, selection map, expanded flag, clear callback, four
 * four-argument item callbacks and the content composable. It also keeps two flag words. On each
 * runtime call it passes all of them back unchanged together with the Composer.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FilterPanelLambda implements Function2 {

    public final Modifier modifier;

    public final WarehouseOperation operation;

    public final BeanWarehouseTab tab;

    /**
     * The reference is stored, not copied, so items added or removed elsewhere appear in the next
     * rerun.
     */
    public final ArrayList items;

    public final String query;

    /**
     * Also stored by reference. Changes made to the map elsewhere are what the next rerun passes
     * on.
     */
    public final LinkedHashMap selections;

    public final boolean expanded;

    public final Function0 onClear;

    public final kotlin.jvm.functions.Function4 onItemA;

    public final kotlin.jvm.functions.Function4 onItemB;

    public final kotlin.jvm.functions.Function4 onItemC;

    public final kotlin.jvm.functions.Function4 onItemD;

    public final Function2 content;

    public final int changedFlags;

    public final int changedFlagsNext;

    public FilterPanelLambda(Modifier modifier, WarehouseOperation operation, BeanWarehouseTab tab, ArrayList items, String query, LinkedHashMap selections, boolean expanded, Function0 onClear, kotlin.jvm.functions.Function4 onItemA, kotlin.jvm.functions.Function4 onItemB, kotlin.jvm.functions.Function4 onItemC, kotlin.jvm.functions.Function4 onItemD, Function2 content, int changedFlags, int changedFlagsNext) {

        this.modifier = modifier;

        this.operation = operation;

        this.tab = tab;

        this.items = items;

        this.query = query;

        this.selections = selections;

        this.expanded = expanded;

        this.onClear = onClear;

        this.onItemA = onItemA;

        this.onItemB = onItemB;

        this.onItemC = onItemC;

        this.onItemD = onItemD;

        this.content = content;

        this.changedFlags = changedFlags;

        this.changedFlagsNext = changedFlagsNext;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        ((Integer) changedArg).intValue();

        // Only the first flag word gets bit 0. For example, stored 4 and 8 become
        // updateChangedFlags(5) and updateChangedFlags(8).
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

        int updateChangedFlagsNext = RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsNext);

        Composer composer = (Composer) composerArg;

        Modifier modifier = this.modifier;

        WarehouseOperation operation = this.operation;

        BeanWarehouseTab tab = this.tab;

        ArrayList items = this.items;

        String query = this.query;

        LinkedHashMap selections = this.selections;

        boolean expanded = this.expanded;

        Function0 onClear = this.onClear;

        kotlin.jvm.functions.Function4 onItemA = this.onItemA;

        kotlin.jvm.functions.Function4 onItemB = this.onItemB;

        kotlin.jvm.functions.Function4 onItemC = this.onItemC;

        kotlin.jvm.functions.Function4 onItemD = this.onItemD;

        // The order must match WarehouseOperationPage. The content composable follows the four
        // item callbacks and comes before the composer and the two flag words. The four item
        // callbacks share one type, so swapping them would still compile.
        MelneLinScreenKt.WarehouseOperationPage(modifier, operation, tab, items, query, selections, expanded, onClear, onItemA, onItemB, onItemC, onItemD, this.content, composer, updateChangedFlags, updateChangedFlagsNext);

        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Captures the full argument list of one searchResultGrid call and feeds it back to
 * searchResultGrid on invoke. The list includes the staggered grid state, three Function0
 * callbacks, the query text, a color value, a set of selected ids and three Function2 slots. Two
 * mask words are stored, and both pass through updateChangedFlags before the call. Only the first
 * word gets the forced bit.
 */
package com.renvozo.belrovio.business.search;

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.Set;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class SearchResultsLambda implements Function2 {
    public final SearchPageState searchState;
    public final LazyStaggeredGridState gridState;
    public final Function0 onAction;
    public final Function0 onSelect;
    public final Function0 onDismiss;
    public final String query;
    public final long color;
    public final Set selectedIds;
    public final Function2 header;
    public final Function2 footer;
    public final Function2 emptyContent;
    public final int changedFlags;
    /**
     * Second mask word. Unlike changedFlags, it gets no forced bit.
     */
    public final int changedFlags1;

    public SearchResultsLambda(SearchPageState searchStateArg, LazyStaggeredGridState gridStateArg, Function0 onActionArg, Function0 onSelectArg, Function0 onDismissArg, String queryArg, long colorArg, Set selectedIdsArg, Function2 headerArg, Function2 footerArg, Function2 emptyContentArg, int changedFlagsArg, int changedFlags1Arg) {
        searchState = searchStateArg;
        this.gridState = gridStateArg;
        this.onAction = onActionArg;
        this.onSelect = onSelectArg;
        this.onDismiss = onDismissArg;
        this.query = queryArg;
        this.color = colorArg;
        this.selectedIds = selectedIdsArg;
        this.header = headerArg;
        this.footer = footerArg;
        this.emptyContent = emptyContentArg;
        this.changedFlags = changedFlagsArg;
        this.changedFlags1 = changedFlags1Arg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // There is no | 1 here, so a stored 0b100 goes into updateChangedFlags unchanged as 0b100.
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(changedFlags1);
        // header, footer and emptyContent share the Function2 type, as do onAction, onSelect and
        // onDismiss with Function0. Each must therefore keep its position to reach the right
        // parameter.
        CommunitySearchScreenKt.searchResultGrid(searchState, gridState, onAction, onSelect, onDismiss, query, color, selectedIds, header, footer, emptyContent, composer, updateChangedFlags, updateChangedFlags1);
        return Unit.INSTANCE;
    }

}

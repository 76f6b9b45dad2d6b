package com.renvozo.belrovio.business.search;

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.Set;

import kotlin.Unit;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

/**
 * Restart block for searchResultGrid. It stores every argument plus both changed masks the target
 * takes.
 */
public final class SearchResultsLambda implements TwoArgFunction {
    public final SearchPageState searchState;
    public final LazyStaggeredGridState gridState;
    public final ZeroArgAction onAction;
    public final ZeroArgAction onSelect;
    public final ZeroArgAction onDismiss;
    public final String query;
    public final long color;
    public final Set selectedIds;
    public final TwoArgFunction header;
    public final TwoArgFunction footer;
    public final TwoArgFunction emptyContent;
    public final int changedFlags;
    public final int changedFlags1;

    public SearchResultsLambda(SearchPageState searchStateArg, LazyStaggeredGridState gridStateArg, ZeroArgAction onActionArg, ZeroArgAction onSelectArg, ZeroArgAction onDismissArg, String queryArg, long colorArg, Set selectedIdsArg, TwoArgFunction headerArg, TwoArgFunction footerArg, TwoArgFunction emptyContentArg, int changedFlagsArg, int changedFlags1Arg) {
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
        // Only the first mask gets bit 0. The second mask goes through updateChangedFlags
        // unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(changedFlags1);
        // query, color and selectedIds are the values from the first call. A replay uses them, not
        // newer values from the caller.
        CommunitySearchScreenKt.searchResultGrid(searchState, gridState, onAction, onSelect, onDismiss, query, color, selectedIds, header, footer, emptyContent, composer, updateChangedFlags, updateChangedFlags1);
        return Unit.INSTANCE;
    }

}

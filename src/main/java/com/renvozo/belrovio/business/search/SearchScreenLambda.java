/*
 * Stores the state of one searchScreenContent call: the UI state, a staggered grid state and a
 * list state, a query callback, five no-argument callbacks, three Function2 slots and two
 * changed-mask words. invoke takes the Composer from its first argument and ignores the value of
 * the boxed second one. It then recomputes both masks and calls searchScreenContent with
 * everything in the same order. Both scroll states are held by reference, so a replay uses their
 * current positions.
 */
package com.renvozo.belrovio.business.search;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class SearchScreenLambda implements Function2 {
    public final SearchUiState searchState;
    public final LazyStaggeredGridState staggeredGridState;
    public final LazyListState lazyListState;
    /**
     * The only callback that takes an argument; every other callback field below is a Function0 or
     * a Function2 slot.
     */
    public final Function1 onQueryChanged;
    public final Function0 onSearch;
    public final Function0 onClear;
    public final Function0 onItemClick;
    public final Function0 onFilter;
    public final Function0 onBack;
    public final Function2 topContent;
    public final Function2 bottomContent;
    public final Function2 overlayContent;
    /**
     * First mask word. invoke sets its lowest bit, so 0b1000 becomes 0b1001 before
     * updateChangedFlags.
     */
    public final int changedFlags;
    /**
     * Second mask word, passed through updateChangedFlags without the forced bit.
     */
    public final int changedFlags1;

    public SearchScreenLambda(SearchUiState searchStateArg, LazyStaggeredGridState staggeredGridStateArg, LazyListState lazyListStateArg, Function1 onQueryChangedArg, Function0 onSearchArg, Function0 onClearArg, Function0 onItemClickArg, Function0 onFilterArg, Function0 onBackArg, Function2 topContentArg, Function2 bottomContentArg, Function2 overlayContentArg, int changedFlagsArg, int changedFlags1Arg) {
        searchState = searchStateArg;
        this.staggeredGridState = staggeredGridStateArg;
        this.lazyListState = lazyListStateArg;
        this.onQueryChanged = onQueryChangedArg;
        this.onSearch = onSearchArg;
        this.onClear = onClearArg;
        this.onItemClick = onItemClickArg;
        this.onFilter = onFilterArg;
        this.onBack = onBackArg;
        this.topContent = topContentArg;
        this.bottomContent = bottomContentArg;
        this.overlayContent = overlayContentArg;
        this.changedFlags = changedFlagsArg;
        this.changedFlags1 = changedFlags1Arg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // Only the first word gets | 1; this one is normalized as stored.
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(changedFlags1);
        // Five Function0 and three Function2 arguments sit next to each other. Their
        // order must match the target exactly, since a swap still compiles.
        CommunitySearchScreenKt.searchScreenContent(searchState, staggeredGridState, lazyListState, onQueryChanged, onSearch, onClear, onItemClick, onFilter, onBack, topContent, bottomContent, overlayContent, composer, updateChangedFlags, updateChangedFlags1);
        return Unit.INSTANCE;
    }

}

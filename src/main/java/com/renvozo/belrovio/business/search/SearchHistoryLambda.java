/*
 * Bundles the arguments of one searchResultList call and passes them all back to searchResultList
 * when invoked with a Composer. These are the page state, the list scroll state, three callbacks,
 * the query text, a color value, a set of selected ids and a content slot. The Set and the
 * LazyListState are stored as references. A replay therefore sees their contents as they are at
 * that moment, not as they were when captured.
 */
package com.renvozo.belrovio.business.search;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.Set;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class SearchHistoryLambda implements Function2 {
    public final SearchPageState searchState;
    public final LazyListState listState;
    public final Function0 onAction;
    public final Function0 onSelect;
    public final Function0 onDismiss;
    public final String query;
    /**
     * Passed through as a raw long; nothing here reads or converts it.
     */
    public final long color;
    public final Set selectedIds;
    public final Function2 content;
    public final int changedFlags;

    public SearchHistoryLambda(SearchPageState searchStateArg, LazyListState listStateArg, Function0 onActionArg, Function0 onSelectArg, Function0 onDismissArg, String queryArg, long colorArg, Set selectedIdsArg, Function2 contentArg1, int changedFlagsArg) {
        searchState = searchStateArg;
        this.listState = listStateArg;
        this.onAction = onActionArg;
        this.onSelect = onSelectArg;
        this.onDismiss = onDismissArg;
        this.query = queryArg;
        this.color = colorArg;
        this.selectedIds = selectedIdsArg;
        this.content = contentArg1;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The lowest bit is set before updateChangedFlags, so a stored 0b10000 goes in as 0b10001.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // The three Function0 arguments share a type, so their order must match the target by
        // hand.
        CommunitySearchScreenKt.searchResultList(searchState, listState, onAction, onSelect, onDismiss, query, color, selectedIds, content, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}

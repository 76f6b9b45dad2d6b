/*
 * When invoked, calls SearchHistorySection again on the Composer that invoke receives. It passes
 * the captured items, an item-click callback that takes one argument and a plain action callback.
 */
package com.renvozo.belrovio.business.search;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart block for SearchHistorySection. The list reference is stored as given, so a replay sees
 * whatever that list holds at that moment.
 */
public final class SearchListLambda implements Function2 {
    public final List items;
    /**
     * Takes one argument from SearchHistorySection, unlike onAction, which takes none.
     */
    public final Function1 onItemClick;
    public final Function0 onAction;
    public final int changedFlags;

    public SearchListLambda(List itemsArg, Function1 onItemClickArg, Function0 onActionArg, int changedFlagsArg) {
        items = itemsArg;
        this.onItemClick = onItemClickArg;
        this.onAction = onActionArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // A stored mask of 0 becomes 1 here, so even a call captured with no known changes is
        // forced to run.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        CommunitySearchScreenKt.SearchHistorySection(items, onItemClick, onAction, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}

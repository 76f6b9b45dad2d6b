/*
 * Makes a CommunityCoverPrefetch composable call repeatable. The item list, grid state, two flags
 * and column count are fixed at construction, and invoke supplies only the composer and the mask.
 */
package com.renvozo.belrovio.business.community.feed;

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;

/**
 * Replays one CommunityCoverPrefetch call with the captured items, grid state, refresh flag and
 * column count.
 */
public final class CommunityListLambda implements kotlin.jvm.functions.Function2 {
    public final List $items;
    public final LazyStaggeredGridState $gridState;
    public final boolean $enabled;
    /**
     * $enabled and $refreshing are both boolean and are passed third and fourth; the constructor
     * and the call use the same order, and a swap would compile unnoticed.
     */
    public final boolean $refreshing;
    public final int $columns;
    public final int $$changed;

    public CommunityListLambda(List items, LazyStaggeredGridState gridState, boolean enabled, boolean refreshing, int columns, int changed) {
        $items = items;
        $gridState = gridState;
        $enabled = enabled;
        $refreshing = refreshing;
        $columns = columns;
        $$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        final Composer currentComposer = (Composer) composer;
        // The lowest bit is set on the captured mask before updateChangedFlags; the composer's
        // second argument is unused.
        final int updatedTag = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        CommunityScreenKt.CommunityCoverPrefetch($items, $gridState, $enabled, $refreshing, $columns, currentComposer, updatedTag);
        return Unit.INSTANCE;
    }
}

/*
 * Lets a CommunityFeed composable call run again with the same inputs. The constructor stores
 * them, and invoke passes them back in the order CommunityFeed takes, adding only the composer and
 * the two masks, the first with its lowest bit set.
 */
package com.renvozo.belrovio.business.community.feed;

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

/**
 * Replays one CommunityFeed call with all of the captured state, the grid, the column count and
 * the callbacks.
 */
public final class CommunityContentLambda implements kotlin.jvm.functions.Function2 {
    public final CommunityFeedUiState $state;
    public final CommunityBannerUiState $screenState;
    public final boolean $enabled;
    public final LazyStaggeredGridState $gridState;
    public final int $columns;
    public final kotlin.jvm.functions.Function0 $onRefresh;
    public final kotlin.jvm.functions.Function0 $onLoadMore;
    public final kotlin.jvm.functions.Function0 $onRetry;
    public final kotlin.jvm.functions.Function1 $onItemClick;
    public final kotlin.jvm.functions.Function0 $onFilter;
    public final kotlin.jvm.functions.Function1 $onFavorite;
    public final kotlin.jvm.functions.Function1 $onShare;
    public final kotlin.jvm.functions.Function1 $onSort;
    public final kotlin.jvm.functions.Function1 $onReport;
    public final kotlin.jvm.functions.Function0 $onEmpty;
    public final Modifier $modifier;
    public final int $$changed;
    /**
     * The second changed mask goes through updateChangedFlags without its lowest bit being set,
     * unlike $$changed.
     */
    public final int $$changed1;

    /**
     * The constructor takes onFilter, onSort, onShare, onFavorite and onReport in that order,
     * which differs from the field declarations; fields are assigned by name, and the call below
     * uses the constructor order.
     */
    public CommunityContentLambda(CommunityFeedUiState state, CommunityBannerUiState screenState, boolean enabled, LazyStaggeredGridState gridState, int columns, kotlin.jvm.functions.Function0 onRefresh, kotlin.jvm.functions.Function0 onLoadMore, kotlin.jvm.functions.Function0 onRetry, kotlin.jvm.functions.Function1 onItemClick, kotlin.jvm.functions.Function0 onFilter, kotlin.jvm.functions.Function1 onSort, kotlin.jvm.functions.Function1 onShare, kotlin.jvm.functions.Function1 onFavorite, kotlin.jvm.functions.Function1 onReport, kotlin.jvm.functions.Function0 onEmpty, Modifier modifier, int changed, int changed1) {
        $state = state;
        $screenState = screenState;
        $enabled = enabled;
        $gridState = gridState;
        $columns = columns;
        $onRefresh = onRefresh;
        $onLoadMore = onLoadMore;
        $onRetry = onRetry;
        $onItemClick = onItemClick;
        $onFilter = onFilter;
        // onSort, onShare, onFavorite and onReport are all Function1, so a mix-up among them
        // compiles and wires the wrong action without any error.
        $onFavorite = onFavorite;
        $onShare = onShare;
        $onReport = onReport;
        $onSort = onSort;
        $onEmpty = onEmpty;
        $modifier = modifier;
        $$changed = changed;
        $$changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        final Composer currentComposer = (Composer) composer;
        final int updatedTag = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        // Both masks come from construction; the composer's second invoke argument is not read.
        final int updatedTag2 = RecomposeScopeImplKt.updateChangedFlags($$changed1);
        // CommunityFeedUiState and CommunityBannerUiState are different types, so the two states
        // cannot be swapped without a compile error.
        CommunityScreenKt.CommunityFeed($state, $screenState, $enabled, $gridState, $columns, $onRefresh, $onLoadMore, $onRetry, $onItemClick, $onFilter, $onSort, $onShare, $onFavorite, $onReport, $onEmpty, $modifier, currentComposer, updatedTag, updatedTag2);
        return Unit.INSTANCE;
    }
}

/*
 * Keeps the inputs of one DiscoveryPostGrid composable call so it can run again with a new
 * composer. These are the feed and banner states, enabled flag, grid state, column count, the
 * refresh and load-more callbacks, the five single-argument callbacks and two changed masks.
 * invoke forwards them unchanged apart from the masks.
 */
package com.renvozo.belrovio.business.community.feed;

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * Replays one DiscoveryPostGrid call. onLoadMore is captured last, after the item callbacks.
 */
public final class CommunityGridLambda implements kotlin.jvm.functions.Function2 {
    public final CommunityFeedUiState $state;
    public final CommunityBannerUiState $screenState;
    public final boolean $enabled;
    public final LazyStaggeredGridState $gridState;
    public final int $columns;
    public final kotlin.jvm.functions.Function0 $onRefresh;
    public final kotlin.jvm.functions.Function1 $onItemClick;
    public final kotlin.jvm.functions.Function1 $onFavorite;
    public final kotlin.jvm.functions.Function1 $onShare;
    public final kotlin.jvm.functions.Function1 $onReport;
    public final kotlin.jvm.functions.Function1 $onSort;
    public final kotlin.jvm.functions.Function0 $onLoadMore;
    public final int $$changed;
    /**
     * The second mask goes through updateChangedFlags as it is, while $$changed first gets its
     * lowest bit set.
     */
    public final int $$changed1;

    /**
     * Parameter, field and call order all match: item click, favorite, share, report, sort, then
     * load-more. The single-argument callbacks share the type Function1, so a swap would compile.
     */
    public CommunityGridLambda(CommunityFeedUiState state, CommunityBannerUiState screenState, boolean enabled, LazyStaggeredGridState gridState, int columns, kotlin.jvm.functions.Function0 onRefresh, kotlin.jvm.functions.Function1 onItemClick, kotlin.jvm.functions.Function1 onFavorite, kotlin.jvm.functions.Function1 onShare, kotlin.jvm.functions.Function1 onReport, kotlin.jvm.functions.Function1 onSort, kotlin.jvm.functions.Function0 onLoadMore, int changed, int changed1) {
        $state = state;
        $screenState = screenState;
        $enabled = enabled;
        $gridState = gridState;
        $columns = columns;
        $onRefresh = onRefresh;
        $onItemClick = onItemClick;
        $onFavorite = onFavorite;
        $onShare = onShare;
        $onReport = onReport;
        $onSort = onSort;
        $onLoadMore = onLoadMore;
        $$changed = changed;
        $$changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        final Composer currentComposer = (Composer) composer;
        final int updatedTag = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        final int updatedTag2 = RecomposeScopeImplKt.updateChangedFlags($$changed1);
        // No retry, filter or empty callbacks are passed here, unlike the CommunityFeed call in
        // CommunityContentLambda; the composer's second argument is not read.
        CommunityScreenKt.DiscoveryPostGrid($state, $screenState, $enabled, $gridState, $columns, $onRefresh, $onItemClick, $onFavorite, $onShare, $onReport, $onSort, $onLoadMore, currentComposer, updatedTag, updatedTag2);
        return Unit.INSTANCE;
    }
}

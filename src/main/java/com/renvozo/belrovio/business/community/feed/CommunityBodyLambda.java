/*
 * Holds the arguments of one CommunityBannerSection composable call: the banner state, column
 * count, enabled flag and the item-click, retry and refresh callbacks. It repeats that call when
 * invoked with a composer.
 */
package com.renvozo.belrovio.business.community.feed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * Replays one CommunityBannerSection call. Its state is the banner state, not the feed state.
 */
public final class CommunityBodyLambda implements kotlin.jvm.functions.Function2 {
    public final CommunityBannerUiState $state;
    public final int $columns;
    public final kotlin.jvm.functions.Function1 $onItemClick;
    public final kotlin.jvm.functions.Function0 $onRetry;
    public final boolean $enabled;
    public final kotlin.jvm.functions.Function0 $onRefresh;
    public final int $$changed;

    public CommunityBodyLambda(CommunityBannerUiState state, int columns, kotlin.jvm.functions.Function1 onItemClick, kotlin.jvm.functions.Function0 onRetry, boolean enabled, kotlin.jvm.functions.Function0 onRefresh, int changed) {
        $state = state;
        $columns = columns;
        $onItemClick = onItemClick;
        $onRetry = onRetry;
        $enabled = enabled;
        $onRefresh = onRefresh;
        $$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The second invoke argument is not read; the captured mask, with its lowest bit set, goes
        // through updateChangedFlags before the call.
        final Composer currentComposer = (Composer) composer;
        final int updatedTag = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        // onRetry and onRefresh are both Function0, so swapping them would compile; the order
        // matches the constructor.
        CommunityScreenKt.CommunityBannerSection($state, $columns, $onItemClick, $onRetry, $enabled, $onRefresh, currentComposer, updatedTag);
        return Unit.INSTANCE;
    }
}

/*
 * Picks the posts just past what a staggered grid now shows. It finds the highest visible index,
 * takes the next few posts from the list, and drops any later post whose cover URL repeats an
 * earlier one.
 */
package com.renvozo.belrovio.business.community.feed;

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemInfo;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;

import community.model.PostSummary;

public final class VisibleUniqueItemsProvider implements kotlin.jvm.functions.Function0 {
    public final boolean $reverseLayout;
    public final LazyStaggeredGridState $gridState;
    public final List<PostSummary> $items;

    public VisibleUniqueItemsProvider(boolean reverseLayout, LazyStaggeredGridState gridState, List<PostSummary> items) {
        $reverseLayout = reverseLayout;
        $gridState = gridState;
        $items = items;
    }

    @Override
    public final Object invoke() {
        // Null when no items are visible.
        final Integer maxIndex = $gridState.getLayoutInfo().getVisibleItemsInfo().stream()
                .map(LazyStaggeredGridItemInfo::getIndex)
                .max(Integer::compareTo)
                .orElse(null);
        // For example, visible indices 3 to 7 give 8, or 7 with reverse layout. No visible items
        // give 0, since -1 - 1 + 1 = -1 is clamped to 0.
        final int startIndex = Math.max(
                0,
                (maxIndex != null ? maxIndex : -1) - ($reverseLayout ? 1 : 0) + 1
        );
        // The next four items after the visible ones, keeping the first item per cover
        final Iterable<PostSummary> upcomingItems = CollectionsKt.take(CollectionsKt.drop($items, startIndex), 4);
        // HashSet.add returns false for a URL already seen, so only the first post per cover is
        // kept; null URLs count as one shared value.
        final HashSet<Object> seenCovers = new HashSet<>();
        final ArrayList<PostSummary> uniqueItems = new ArrayList<>();
        for (PostSummary post : upcomingItems) {
            if (seenCovers.add(post.getCover().getUrl())) {
                uniqueItems.add(post);
            }
        }
        // If startIndex is past the end of the list, drop yields nothing and an empty list is
        // returned.
        return uniqueItems;
    }
}

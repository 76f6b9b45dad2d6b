/*
 * Builds staggered grid cells: a private card for items[index] that passes that item to its click
 * and more callbacks, and a public skeleton placeholder.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import app.candidate.CreationSummary
import java.time.Instant
import creation.asset.CreationStaggeredCardSkeleton

@Composable
private fun StaggeredItemContent(
    index: Int,
    items: List<CreationSummary>,
    now: Instant,
    onItemClick: (CreationSummary) -> Unit,
    onItemLongClick: (CreationSummary) -> Unit,
) {
    val item = items[index]
    MyCreationCard(
        item = item,
        updatedAt = now,
        onClick = { onItemClick(item) },
        onMore = { onItemLongClick(item) },
    )
}

/**
 * 构建瀑布流插槽内容
 */
@Composable
fun LazyStaggeredGridItemScope.StaggeredItemContent(index: Int) {
    // Index 0, 3 or 6 gets a two-line title and ratio 0.75, while index 4 gets a one-line title
    // and the other ratio.
    CreationStaggeredCardSkeleton(
        showIdentity = true,
        titleTwoLines = index % 3 == 0,
        ratio = if (index % 3 == 0) 0.75f else 0.95604396f
    )
}

package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import skeleton.CreationStaggeredCardSkeleton

/**
 * 构建瀑布流插槽内容
 */
@Composable
fun LazyStaggeredGridItemScope.StaggeredItemContent(index: Int) {
    // Items 0, 3, 6 and so on are flagged as left-column and use ratio 0.75; all others use the
    // second ratio.
    CreationStaggeredCardSkeleton(
        isClickable = true,
        inLeftColumn = index % 3 == 0,
        aspectRatio = if (index % 3 == 0) 0.75f else 0.95604396f
    )
}

/*
 * Renders a placeholder card whose image ratio cycles through a pattern every three indexes.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyStaggeredGridItemScope.StaggeredGridItemContent(index: Int) {
    // Index 7 gives 7 % 3 = 1, so ratio 1 and no progress; only indexes 0, 3, 6 and so on show
    // progress, with ratio 0.6.
    val ratio = when (index % 3) {
        0 -> 0.6f
        1 -> 1f
        else -> 0.92f
    }
    PublishPatternCardSkeleton(
        imageAspectRatio = ratio,
        showProgress = index % 3 == 0
    )
}

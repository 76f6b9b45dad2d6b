/*
 * Draws placeholder skeleton cards for a staggered grid, picking the title height and aspect ratio
 * from the item position so the grid does not look uniform.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import creation.asset.CreationStaggeredCardSkeleton

private class CreationGridItemContent {
    @Composable
    fun LazyStaggeredGridItemScope.Content(index: Int) {
        // Cycles every three items: index 0, 3, 6 get a two-line title and ratio 9/12 = 0.75,
        // while every other index gets one line and ratio 0.95604396, so branches 1 and 2 look the
        // same.
        when (index % 3) {
            0, 1 -> CreationStaggeredCardSkeleton(
                showIdentity = false,
                titleTwoLines = index % 3 == 0,
                ratio = if (index % 3 == 0) {
                    (9f / 12f)
                } else {
                    0.95604396f
                },
            )

            else -> CreationStaggeredCardSkeleton(
                showIdentity = false,
                titleTwoLines = false,
                ratio = 0.95604396f,
            )
        }
    }
}

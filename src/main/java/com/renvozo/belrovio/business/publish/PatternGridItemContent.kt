/*
 * Renders one staggered-grid item: it looks up the pattern at the given index and shows it as a
 * publish pattern card whose click hands that pattern to onItemClick.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.candidate.CreationSummary

private class PatternGridItemContent(
  private val items: List<CreationSummary>,
  private val onItemClick: (CreationSummary) -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
    val pattern = items[index]
    PublishPatternCard(
      pattern = pattern,
      onClick = remember(onItemClick, pattern) { PatternClickAction(onItemClick, pattern) },
    )
  }
}

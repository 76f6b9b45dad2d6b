package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable
import app.candidate.CreationSummary
import java.time.Instant

@Composable
private fun StaggeredItemContent(
    index: Int,
    items: List<CreationSummary>,
    now: Instant,
    onItemClick: (CreationSummary) -> Unit,
    onItemLongClick: (CreationSummary) -> Unit,
) {
    // An index outside items throws; the click lambdas report this captured item.
    val item = items[index]
    MyCreationCard(
        item = item,
        now = now,
        onClick = { onItemClick(item) },
        onLongClick = { onItemLongClick(item) },
    )
}

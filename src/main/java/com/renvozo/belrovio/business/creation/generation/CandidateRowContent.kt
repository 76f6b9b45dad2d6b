/*
 * Fills a horizontal lazy list with one card per candidate, numbered from one. An optional loading
 * placeholder is appended after the cards. Card taps and long presses pass the candidate itself to
 * the callbacks.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import app.candidate.GenerationCandidate

internal class CandidateRowContent(
    private val items: List<GenerationCandidate>,
    private val showLoading: Boolean,
    private val label: String,
    private val tag: String,
    private val selectable: Boolean,
    private val enabled: Boolean,
    private val onSelect: (Any) -> Unit,
    private val onLongPress: (Any) -> Unit
) : (Any) -> Unit {
    override operator fun invoke(p1: Any) {
        val `$this$LazyRow` = p1 as LazyListScope
        // Items are keyed by itemId, so two candidates with the same id make the lazy list throw.
        `$this$LazyRow`.itemsIndexed(
            items = items,
            key = { _, item -> item.itemId },
        ) { index, item ->
            CandidateCard(
                thumbnailUrl = item.thumbnailUrl,
                label = "$label ${index + 1}",
                selectable = selectable,
                selected = item.tag == tag,
                enabled = enabled,
                onClick = { onSelect(item) },
                onLongClick = { onLongPress(item) },
            )
        }
        // The placeholder always comes last. Its fixed key keeps its slot stable while candidates
        // are added before it.
        if (showLoading) {
            `$this$LazyRow`.item(key = "generation-loading", content = GenerationComposableSingletons.loadingItemLambda)
        }
    }
}

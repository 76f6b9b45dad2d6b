/*
 * Draws one square cover cell for a lazy list that stands for choosing no cover. It shows as
 * selected while selectedId is null, and clicking it reports null through onSelect.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.candidate.CreationSummary

class PublishCoverItem(
    val cover: CreationSummary,
    val selectedId: Long?,
    val enabled: Boolean,
    val onSelect: (Long?) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The image source falls back in order through thumbnailPatternsUrl, thumbnailPatternsUri,
        // patternsUrl and patternsUri, and takes the first one that is not blank.
        PublishImageCard(
            imageUrl = cover.thumbnailPatternsUrl.ifBlank { cover.thumbnailPatternsUri }.ifBlank {
                cover.patternsUrl.ifBlank {
                    cover.patternsUri
                }
            },
            aspectRatio = 1,
            // This cover counts as selected while no cover id is chosen
            selected = selectedId == null,
            enabled = enabled,
            onClick = remember(onSelect) { { onSelect(null) } }
        )
    }

}

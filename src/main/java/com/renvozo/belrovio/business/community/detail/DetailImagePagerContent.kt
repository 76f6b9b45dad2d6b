/*
 * Renders one page of a post's image pager inside a constrained box, stacking an optional
 * secondary image beneath the primary one, both sized to the box's maximum width and height.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import community.model.PostImage

@Composable
internal fun BoxWithConstraintsScope.DetailImagePagerContent(
    primaryImage: PostImage,
    secondaryImage: PostImage?,
    description: String,
    page: Int
) {
    // Keyed on the primary URL, so a new primary image resets the flag; it starts true only on the
    // first page.
    var showSecondaryImage by remember(primaryImage.url) {
        mutableStateOf(page == 0)
    }
    val visibleSecondaryImage = if (
        secondaryImage != null &&
        page == 0 &&
        showSecondaryImage &&
        secondaryImage.url.isNotBlank()
    ) {
        secondaryImage
    } else {
        null
    }

    // The secondary image sits underneath the primary one until the primary image reports back.
    if (visibleSecondaryImage != null) {
        FitCoverImage(
            visibleSecondaryImage.url,
            description,
            constraints.maxWidth,
            constraints.maxHeight,
            false
        )
    }
    // Both trailing callbacks clear the flag, so once the primary image reports back either way,
    // the secondary layer is dropped on the next recomposition.
    FitCoverImage(
        primaryImage.url,
        description,
        constraints.maxWidth,
        constraints.maxHeight,
        false,
        { showSecondaryImage = false },
        { showSecondaryImage = false }
    )
}

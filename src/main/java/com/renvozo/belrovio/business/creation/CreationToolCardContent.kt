/*
 * Fills a creation tool card's box with the generation illustration drawn at the given scale.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

@Composable
internal fun BoxScope.CreationToolCardContent(
    scale: Float,
) {
    GenerateIllustration(scale)
}

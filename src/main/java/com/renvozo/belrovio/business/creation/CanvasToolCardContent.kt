package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

private class CanvasToolCardContent(private val scale: Float) {
    @Composable
    fun BoxScope.Content() {
        // Forwards the BoxScope receiver and width scale factor unchanged.
        CanvasIllustration(scale)
    }
}

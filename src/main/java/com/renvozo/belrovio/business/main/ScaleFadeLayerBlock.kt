/*
 * Graphics-layer block that derives opacity, scale and offset from one alpha, so the layer fades,
 * shrinks and slides together.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.ui.graphics.GraphicsLayerScope

class ScaleFadeLayerBlock(
    private val alpha: Float,
    private val translationX: Float,
    private val translationY: Float,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        val fadeProgress = 1f - alpha
        scope.alpha = alpha
        // Linear scale from 0.55 at alpha 0 to 1 at alpha 1; alpha 0.5 gives 0.775.
        val currentScale = 0.45f * alpha + 0.55f
        scope.scaleX = currentScale
        scope.scaleY = currentScale
        // At alpha 1 there is no offset; at alpha 0 the full translation applies; at alpha 0.5
        // half of it.
        scope.translationX = translationX * fadeProgress
        scope.translationY = translationY * fadeProgress
    }
}

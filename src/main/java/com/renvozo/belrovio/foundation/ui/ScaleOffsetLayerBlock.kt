/*
 * Applies a shared zoom and pan to a graphics layer: both axes get the same scale, and the offset
 * becomes the translation.
 */
package com.renvozo.belrovio.foundation.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

class ScaleOffsetLayerBlock(
    private val scale: MutableFloatState,
    private val offset: MutableState<Offset>,
) : (GraphicsLayerScope) -> Unit {
    /**
     * The states are read here, at each call, rather than when the object is built, so every layer
     * update uses their current values.
     */
    override fun invoke(scope: GraphicsLayerScope) {
        scope.scaleX = scale.floatValue
        scope.scaleY = scale.floatValue
        scope.translationX = offset.value.x
        scope.translationY = offset.value.y
    }
}

/*
 * Slides a sheet vertically. translationY is the base offset plus (1 - progress) times a fixed
 * distance. For example, distance 600 at progress 0.25 gives base + 450, and progress 1 leaves
 * only the base.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope

class SheetOffsetLayer(
    private val slideProgress: Animatable<Float, *>,
    private val sheetDistance: Float,
    private val sheetBaseOffset: MutableFloatState,
) : (GraphicsLayerScope) -> Unit {
    override operator fun invoke(p1: GraphicsLayerScope) {
        p1.apply {
            translationY = sheetBaseOffset.floatValue + (1f - slideProgress.value) * sheetDistance
        }
    }
}

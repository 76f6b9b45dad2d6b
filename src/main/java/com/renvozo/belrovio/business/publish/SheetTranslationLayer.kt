/*
 * Offsets a sheet by the base plus (1 - progress) times the sheetHeight state. Both states are
 * read inside the layer block, so new values apply on the next layer pass. At progress 0 the sheet
 * sits one full height below the base.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope

class SheetTranslationLayer(
    private val slideProgress: Animatable<Float, *>,
    private val sheetHeight: MutableFloatState,
    private val sheetBaseOffset: MutableFloatState,
) : (GraphicsLayerScope) -> Unit {
    override operator fun invoke(p1: GraphicsLayerScope) {
        p1.apply {
            translationY = sheetBaseOffset.floatValue + sheetHeight.floatValue * (1f - slideProgress.value)
        }
    }
}

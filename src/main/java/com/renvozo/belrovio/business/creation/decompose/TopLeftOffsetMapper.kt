/*
 * Produces a rectangle by passing the crop rect's current top-left corner and the fixed scale to
 * rectAround; the layout coordinates are not used.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * 以裁剪框左上角为基准，交给 [rectAround] 计算区域。
 */
internal class TopLeftOffsetMapper(
    private val crop: State<CropGeometry>,
    private val scale: Float
) : (LayoutCoordinates) -> Rect {
    override fun invoke(coordinates: LayoutCoordinates): Rect {
        val selectionLeft = crop.value.cropRect.topLeft
        return rectAround(scale, selectionLeft)
    }
}

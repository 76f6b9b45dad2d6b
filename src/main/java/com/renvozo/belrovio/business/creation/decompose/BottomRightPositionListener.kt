package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates

/** Builds the area around the bottom-right corner of the current crop rectangle. */
internal class BottomRightPositionListener(
    private val state: State<CropGeometry>,
    private val offset: Float,
) : (LayoutCoordinates) -> Rect {
    override fun invoke(coordinates: LayoutCoordinates): Rect {
        // The state is read on every call, so the area follows the corner after each crop change.
        val bottomRight = state.value.cropRect.bottomRight
        return rectAround(offset = offset, point = bottomRight)
    }
}

/*
 * Groups an image rectangle, a cell width and height, and a crop rectangle.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.ui.geometry.Rect

internal data class CropGeometry(
    val imageRect: Rect,
    val cellWidth: Float,
    val cellHeight: Float,
    @JvmField val cropRect: Rect
)

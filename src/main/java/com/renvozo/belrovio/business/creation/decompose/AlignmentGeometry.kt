/*
 * Carries alignment layout values: image rectangle, scale, cell size, calibration start and end
 * points, and the allowed selection side range.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

internal data class AlignmentGeometry(
    val imageRect: Rect,
    val scale: Float,
    val cell: Float,
    val calibrationOrigin: Offset,
    val calibrationEnd: Offset,
    val minSelectionSide: Float,
    val maxSelectionSide: Float,
)

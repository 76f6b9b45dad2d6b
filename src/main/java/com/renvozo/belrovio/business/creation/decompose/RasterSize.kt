/*
 * Plain pair of integer width and height for a raster image.
 */
package com.renvozo.belrovio.business.creation.decompose

internal data class RasterSize(
    val width: Int,
    val height: Int,
)

/*
 * Holds a grid's origin, single cell size, and column and row counts.
 */
package com.renvozo.belrovio.business.creation.decompose

data class ManualCropGridInfo(
    val originX: Double,
    val originY: Double,
    val cellSize: Double,
    val columns: Int,
    val rows: Int,
)

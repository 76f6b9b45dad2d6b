package com.renvozo.belrovio.business.creation.decompose

/**
 * 校正网格位置标识
 */
data class CalibrationPosition(
    val column: Int,
    val row: Int
)

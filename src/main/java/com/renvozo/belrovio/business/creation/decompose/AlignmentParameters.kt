package com.renvozo.belrovio.business.creation.decompose

/** 定义宫格对准参数数据结构 */
internal data class AlignmentParameters(
    val originX: Double,
    val originY: Double,
    val cellSize: Double,
)

package com.renvozo.belrovio.business.creation.decompose

/** 定义宫格对准参数数据结构 */
internal data class AlignmentParameters(
    @JvmField val originX: Double,
    @JvmField val originY: Double,
    @JvmField val cellSize: Double,
)

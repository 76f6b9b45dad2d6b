package com.renvozo.belrovio.business.creation.decompose

/**
 * 拼豆拆解完整处理输入图。
 */
data class ProcessingImageSize(
    val width: Int,
    val height: Int,
)

package com.renvozo.belrovio.business.creation.decompose

/**
 * Render input for one blueprint; colorsByKey is a LinkedHashMap, so it keeps insertion order.
 */
internal data class BlueprintRenderData(
    val rows: Int,
    val columns: Int,
    val matrixKeys: ArrayList<Int?>,
    val colorsByKey: LinkedHashMap<Int, Int>,
    val usedColors: ArrayList<Int>,
    val totalBeadCount: Long,
    val brandName: String,
    val title: String?,
    val nickname: String
)

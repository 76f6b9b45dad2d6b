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

/**
 * One blueprint ready to draw: the key grid (rows × columns, "" or "ERASE" for blank cells), the
 * palette's key → color map, the used colors in palette order, and the texts of its header.
 */
data class Blueprint(
    val rows: Int,
    val columns: Int,
    val matrix: List<List<String>>,
    val colorMap: Map<String, Int>,
    val colors: List<BlueprintRenderColor>,
    val beadCount: Long,
    val brandName: String,
    val title: String?,
    val creatorName: String,
)

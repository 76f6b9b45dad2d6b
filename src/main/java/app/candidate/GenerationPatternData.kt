package app.candidate

import com.renvozo.belrovio.business.dalrito.model.BeadBrandType

/**
 * 图案图纸数据。
 */
data class GenerationPatternData(
    val rows: Int,
    val columns: Int,
    val mappedPixelData: List<List<String>>,
    val colorCounts: LinkedHashMap<String, Int>,
    val totalBeadCount: Long,
    val remainingDownloadCount: Int,
    val brandType: BeadBrandType,
    val title: String
)

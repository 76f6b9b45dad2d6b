/*
 * Describes one creation in full: ids, name, pattern URI and URL, work and bead URLs, pattern data
 * and brand.
 */
package app.candidate

import com.renvozo.belrovio.business.dalrito.model.BeadBrandType

/**
 * updatedAt is the only nullable field, so every other value must be supplied when constructing.
 */
data class CreationDetail(
    val creationId: String,

    val itemId: String,

    val name: String,

    val patternsUri: String,

    val patternsUrl: String,

    val workUrl: String,

    val beadUrl: String,

    // 更新时间
    val updatedAt: String?,

    val patternData: GenerationPatternData,

    // 品牌
    val brandType: BeadBrandType
)

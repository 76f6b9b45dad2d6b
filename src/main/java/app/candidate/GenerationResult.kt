package app.candidate

/**
 * 图片生成结果记录。
 */
data class GenerationResult(
    val generateId: String,
    val remainMakeTimes: String? = null,
    val status: String?,
    val originalImageUri: String = "",
    val originalImageUrl: String = "",
    val candidates: List<GenerationCandidate>,
    val source: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)

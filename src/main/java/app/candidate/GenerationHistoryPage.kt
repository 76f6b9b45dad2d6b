package app.candidate

/**
 * 图案记录分页结果。
 *
 * @property records 当前页记录列表。
 * @property nextPage 下一页页码，可为空。
 */
data class GenerationHistoryPage(
    val records: ArrayList<GenerationResult>,
    val nextPage: Int?
)

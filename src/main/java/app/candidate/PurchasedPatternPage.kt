package app.candidate

/**
 * 已购买图案的分页结果。
 *
 * @property patterns 当前页已购买图案摘要。
 * @property nextPage 下一页页码，可为空。
 */
data class PurchasedPatternPage(
    val patterns: ArrayList<PurchasedPatternSummary>,
    val nextPage: Int?
)

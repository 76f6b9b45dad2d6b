/*
 * Totals for a pattern: bead count, color count and a mutable ArrayList of colors.
 */
package community.model

data class PatternSummary(
    val beadCount: Long,
    val colorCount: Int,
    val colors: ArrayList<PatternColor>,
)

/*
 * One color entry: a code, its ARGB value as a Long, and a count.
 */
package community.model

data class PatternColor(
    val code: String,
    val argb: Long,
    val count: Int,
)

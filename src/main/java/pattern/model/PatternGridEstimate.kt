/*
 * Immutable grid estimate: origin coordinates and cell size as doubles, plus column and row
 * counts.
 */
package pattern.model

data class PatternGridEstimate(
    val originX: Double,
    val originY: Double,
    val cellSize: Double,
    val columns: Int,
    val rows: Int,
)

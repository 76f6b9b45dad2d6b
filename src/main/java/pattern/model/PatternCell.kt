/*
 * Immutable value pairing a grid position (column, row) with a key and a color string.
 */
package pattern.model

data class PatternCell(
    val column: Int,
    val row: Int,
    val key: String,
    val color: String,
)

/*
 * Immutable result bundling column and row counts with the list of PatternCell values.
 */
package pattern.model

data class PatternDecompositionResult(
    val columns: Int,
    val rows: Int,
    val cells: List<PatternCell>,
)

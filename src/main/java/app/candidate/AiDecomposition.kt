/*
 * Groups a pattern decomposition result with a created creation and a remaining-times count.
 */
package app.candidate

import pattern.model.PatternDecompositionResult

data class AiDecomposition(
    val result: PatternDecompositionResult,
    val creation: CreatedCreation,
    val aiDismantleRemainTimes: Int
)

/*
 * Acts as a pattern-selected callback. It closes the pattern picker sheet through
 * dismissPatternPickerSheet, using the shared offset animation, expanded flag and scope. The
 * selection is handed over as the completion lambda.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import app.candidate.CreationSummary
import kotlinx.coroutines.CoroutineScope

class PatternSelectionHandler(
    private val onPatternSelected: (CreationSummary) -> Unit,
    private val onCancel: () -> Unit,
    private val scope: CoroutineScope,
    private val sheetExpanded: MutableState<Boolean>,
    private val sheetOffset: Animatable<Float, AnimationVector1D>,
) : (CreationSummary) -> Unit {
    override fun invoke(pattern: CreationSummary) {
        // The pattern is captured in the lambda, so onPatternSelected receives it from inside the
        // dismissal call rather than before it.
        dismissPatternPickerSheet(sheetOffset, sheetExpanded, scope) { onPatternSelected(pattern) }
    }
}

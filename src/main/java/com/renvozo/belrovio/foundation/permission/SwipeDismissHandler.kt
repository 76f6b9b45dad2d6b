/*
 * Handles one vertical drag step. Upward movement has a negative dragAmount; it is consumed and
 * subtracted, which grows offsetState. Once the total reaches DismissThreshold in pixels,
 * onDismiss is called. Example: steps of -10 and -15 give an offset of 25.
 */
package com.renvozo.belrovio.foundation.permission

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

internal class SwipeDismissHandler(
    private val scope: PointerInputScope,
    private val onDismiss: () -> Unit,
    private val offsetState: MutableState<Float>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Downward steps are neither consumed nor counted, so the offset never shrinks mid-drag.
        if (dragAmount < 0) {
            change.consume()
            offsetState.value -= dragAmount
            if (offsetState.value >= with(scope) { DismissThreshold.toPx() }) {
                onDismiss()
            }
        }
    }
}

/*
 * Installs vertical drag detection that passes each step to SwipeDismissHandler. When a drag ends,
 * the accumulated offset resets to zero, so each gesture must reach the threshold on its own.
 */
package com.renvozo.belrovio.foundation.permission

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class VerticalDragDetector(
    private val offsetState: MutableState<Float>,
    private val onDismiss: () -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The receiving PointerInputScope is passed as the handler's scope so it can convert the
        // threshold from dp to pixels.
        detectVerticalDragGestures(
            onDragEnd = { offsetState.value = 0f },
            onVerticalDrag = SwipeDismissHandler(
                scope = this,
                offsetState = offsetState,
                onDismiss = onDismiss
            )
        )
    }
}

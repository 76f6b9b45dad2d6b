/*
 * A pointer input handler that, on every tap in the area it is attached to, clears focus and hides
 * the software keyboard when a controller exists.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

class TapDismissKeyboardHandler(
    val focusManager: FocusManager,
    val keyboardController: SoftwareKeyboardController?
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // With force = false, an element that refuses to give up focus keeps it, but the keyboard
        // is still hidden.
        detectTapGestures(onTap = { _: Offset ->
            focusManager.clearFocus(force = false)
            keyboardController?.hide()
        })
    }

}

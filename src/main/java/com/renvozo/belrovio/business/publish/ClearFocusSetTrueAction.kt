/*
 * Clears focus, hides the keyboard if a controller is given, and then sets the supplied visibility
 * flag to true; this action only ever sets the flag and never resets it.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class ClearFocusSetTrueAction(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val visibilityState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        keyboardController?.hide()
        visibilityState.value = true
    }
}

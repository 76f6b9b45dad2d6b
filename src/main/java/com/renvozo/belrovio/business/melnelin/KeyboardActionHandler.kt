/*
 * Builds text-field callbacks: one hides the soft keyboard on an IME action, the other turns typed
 * text into a bounded integer state.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * A null controller makes the returned action do nothing.
 */
fun KeyboardActionHandler(
    keyboardController: SoftwareKeyboardController?
): (KeyboardActionScope.() -> Unit) = {
    keyboardController?.hide()
}

// Non-numeric input counts as 0; the result is clamped to 0..100000.
fun NumberInputHandler(
    valueState: MutableIntState
): ((String) -> Unit) = {
    valueState.intValue = (it.toIntOrNull() ?: 0).coerceIn(0, 100000)
}

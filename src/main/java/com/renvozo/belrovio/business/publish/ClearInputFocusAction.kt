/*
 * Clears Compose focus, then hides the software keyboard when a controller is available.
 */
package com.renvozo.belrovio.business.publish

private class ClearInputFocusAction(
  private val focusManager: androidx.compose.ui.focus.FocusManager,
  private val keyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?
) : () -> Unit {
  override fun invoke() {
    focusManager.clearFocus()
    keyboardController?.hide()
  }
}

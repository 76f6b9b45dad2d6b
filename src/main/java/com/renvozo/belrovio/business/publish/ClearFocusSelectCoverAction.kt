/*
 * Dismisses input by clearing focus and hiding the keyboard, then sets the album target state to
 * COVER.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class ClearFocusSelectCoverAction(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val albumTargetState: MutableState<PublishAlbumTarget?>
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        // With a null controller the hide step is skipped, but focus is still cleared.
        keyboardController?.hide()
        albumTargetState.value = PublishAlbumTarget.COVER
    }
}

/*
 * Handles one back press by closing the innermost open layer first. Checks run in a fixed order
 * and only the first match acts. Focused input is checked first, then the picker, source menu,
 * album target, declaration editing and the confirm dialog. After those come an allowed dismissal,
 * an in-flight submit, unsaved changes, and finally a plain dismiss.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class PublishBackHandler(
    private val inputFocused: Boolean,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val viewModel: PublishViewModel,
    private val onDismiss: () -> Unit,
    private val pickerShown: MutableState<Boolean>,
    private val sourceMenuShown: MutableState<Boolean>,
    private val albumTarget: MutableState<PublishAlbumTarget?>,
    private val uiState: State<PublishUiState>,
    private val confirmShown: MutableState<Boolean>,
    private val dismissAllowed: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        when {
            inputFocused -> {
                focusManager.clearFocus()
                keyboardController?.hide()
            }

            // While the picker is shown, back is consumed with no change here.
            pickerShown.value -> Unit
            sourceMenuShown.value -> sourceMenuShown.value = false
            albumTarget.value != null -> albumTarget.value = null
            uiState.value.editingDeclarationType != null -> viewModel.resetDraft()
            confirmShown.value -> confirmShown.value = false
            // This is checked before isSubmitting and isDirty, so when it is set the screen closes
            // even mid-submit or with unsaved changes, without the confirm prompt.
            dismissAllowed.value -> onDismiss()
            uiState.value.isSubmitting -> Unit
            uiState.value.isDirty -> confirmShown.value = true
            else -> onDismiss()
        }
    }
}

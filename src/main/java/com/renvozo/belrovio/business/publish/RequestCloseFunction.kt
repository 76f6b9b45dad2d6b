/*
 * Decides what a close request does: it is ignored while submitting, opens an exit confirmation
 * when the state is dirty, and otherwise closes immediately.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class RequestCloseFunction(
    private val onClose: () -> Unit,
    private val state: State<PublishUiState>,
    private val showExitConfirmation: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Requests made during submission are dropped silently, neither closing nor prompting.
        if (!state.value.isSubmitting) {
            // Unsaved edits ask for confirmation instead of closing right away
            if (state.value.isDirty) {
                showExitConfirmation.value = true
                return
            }
            onClose()
        }
    }
}

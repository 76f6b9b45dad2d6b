/*
 * Shows any pending publish message as a toast, asks the view model to clear it, then closes the
 * screen if the published flag is set.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.runtime.State
import app.toast.ToastHelper

fun handlePublishResult(
    viewModel: PublishViewModel,
    onClose: () -> Unit,
    state: State<PublishUiState>
) {
    val text = state.value.message
    if (text != null || state.value.messageRes != null) {
        // When both a text message and a resource message are set, only the text is shown.
        if (text != null) {
            ToastHelper.show(text)
        } else {
            state.value.messageRes?.let { ToastHelper.show(it) }
        }
        viewModel.clearMessage()
        // onClose is reached only inside the message branch, so a published state with no message
        // never closes the screen here.
        if (state.value.published) onClose()
    }
}

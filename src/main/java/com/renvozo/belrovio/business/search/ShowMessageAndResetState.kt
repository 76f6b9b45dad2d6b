/*
 * Shows the message as a toast first, then clears interactionError in the view model state through
 * an atomic update.
 */
package com.renvozo.belrovio.business.search

import kotlinx.coroutines.flow.update
import app.toast.ToastHelper

/** 显示提示消息，并清除状态中已显示的消息 */
internal fun showMessageAndResetState(message: String, viewModel: SearchViewModel) {
    ToastHelper.show(message)
    viewModel.state.update {
        it.copy(interactionError = null)
    }
}

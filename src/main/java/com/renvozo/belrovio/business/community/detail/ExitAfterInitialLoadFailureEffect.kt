/*
 * Handles a failed first load by clearing the exit flag, going back, and showing a "post
 * unavailable" toast.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.runtime.State
import com.renvozo.belrovio.R
import app.toast.ToastHelper
import kotlinx.coroutines.flow.update

internal class ExitAfterInitialLoadFailureEffect(
    private val viewModel: PostDetailViewModel,
    private val onBack: () -> Unit,
    private val stateDelegate: State<PostDetailUiState>
) {
    suspend fun invoke() {
        if (stateDelegate.value.shouldExitAfterInitialLoadFailure) {
            // The flag is cleared before onBack, so a later run against the updated state does
            // nothing.
            viewModel.uiState.update { it.copy(shouldExitAfterInitialLoadFailure = false) }
            onBack()
            ToastHelper.show(R.string.detail_post_unavailable)
        }
    }
}

/*
 * Shows each non-null unlock-users error as a toast, then clears it from the UI state so the key
 * returns to null.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.update
import app.toast.ToastHelper

@Composable
internal fun UnlockErrorEffect(
    unlockUsersError: String?,
    viewModel: PostDetailViewModel
) {
    LaunchedEffect(unlockUsersError) {
        if (unlockUsersError != null) {
            ToastHelper.show(unlockUsersError)
            viewModel.uiState.update { it.copy(unlockUsersError = null) }
        }
    }
}

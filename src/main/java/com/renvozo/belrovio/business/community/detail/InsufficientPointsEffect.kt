/*
 * Turns the insufficient-points flag in the UI state into a single call to onInsufficientPoints.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.update

/**
 * 积分不足时先重置状态标记，再通知外部处理
 */
@Composable
internal fun InsufficientPointsEffect(
    state: State<PostDetailUiState>,
    viewModel: PostDetailViewModel,
    onInsufficientPoints: () -> Unit
) {
    LaunchedEffect(state.value.shouldHandleInsufficientPoints) {
        if (state.value.shouldHandleInsufficientPoints) {
            // The flag is reset before the callback, so the relaunch keyed on false skips. The
            // callback runs once each time the flag turns true.
            viewModel.uiState.update { it.copy(shouldHandleInsufficientPoints = false) }
            onInsufficientPoints()
        }
    }
}

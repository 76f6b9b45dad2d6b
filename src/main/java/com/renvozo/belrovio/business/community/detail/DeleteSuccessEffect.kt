/*
 * When the UI state flags a finished delete, this closes the confirm dialog, shows a success toast
 * and calls onBack.
 */
package com.renvozo.belrovio.business.community.detail

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.renvozo.belrovio.R
import kotlinx.coroutines.flow.update
import app.toast.ToastHelper

/**
 * 删除成功后关闭确认框，提示删除成功并返回上一页
 */
@Composable
internal fun DeleteSuccessEffect(
    state: State<PostDetailUiState>,
    viewModel: PostDetailViewModel,
    resources: Resources,
    onBack: () -> Unit,
    showDeleteConfirm: MutableState<Boolean>
) {
    LaunchedEffect(state.value.shouldNavigateBackAfterDelete) {
        if (state.value.shouldNavigateBackAfterDelete) {
            // The flag is cleared first, so the rerun keyed on false does nothing. As a result,
            // the toast and onBack happen once for each delete.
            viewModel.uiState.update { it.copy(shouldNavigateBackAfterDelete = false) }
            showDeleteConfirm.value = false
            ToastHelper.show(resources.getString(R.string.detail_delete_post_success))
            onBack()
        }
    }
}

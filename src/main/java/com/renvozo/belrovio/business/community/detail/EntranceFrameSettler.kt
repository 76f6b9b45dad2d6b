/*
 * Waits until the entrance is settled, then one frame more, before it marks the view model visible
 * and applies any held-back post result.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.runtime.withFrameNanos

internal class EntranceFrameSettler(
    private val entranceSettled: Boolean,
    private val viewModel: PostDetailViewModel
) {
    suspend fun invoke() {
        if (!entranceSettled) {
            return
        }

        // Wait one frame before applying any deferred result
        withFrameNanos { }
        // The visibility check lets a held result be applied and cleared only once, even if this
        // runs again.
        if (!viewModel.isVisible) {
            viewModel.isVisible = true
            viewModel.pendingUpdate?.let(viewModel::applyPostResult)
            viewModel.pendingUpdate = null
        }
    }
}

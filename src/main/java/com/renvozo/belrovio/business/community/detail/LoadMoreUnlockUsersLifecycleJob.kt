/*
 * Each time the lifecycle reaches STARTED, runs the load-more action against the state passed in
 * at construction. repeatOnLifecycle keeps run suspended until the lifecycle is destroyed.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class LoadMoreUnlockUsersLifecycleJob(
    private val lifecycle: Lifecycle,
    private val state: PostDetailUiState,
    private val onLoadMoreUnlockUsers: () -> Unit
) {
    suspend fun run() {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            LoadMoreUnlockUsersAction(state = state, onLoadMoreUnlockUsers = onLoadMoreUnlockUsers)()
        }
    }
}

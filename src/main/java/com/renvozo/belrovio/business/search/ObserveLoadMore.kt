/*
 * Each time the lifecycle reaches STARTED, reads the load-more flag and calls the callback if the
 * flag is true.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/** 生命周期处于 STARTED 时，若需要加载更多则触发加载 */
internal suspend fun observeLoadMore(
    lifecycle: Lifecycle,
    onLoadMore: () -> Unit,
    shouldLoadMore: State<Boolean>
) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // The flag is read once per start and is not observed, so a change while started does not
        // trigger a load here.
        if (shouldLoadMore.value) {
            onLoadMore()
        }
    }
}

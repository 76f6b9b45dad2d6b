/*
 * Calls onLoadMore on every entry to STARTED, including each return from STOPPED.
 */
package com.renvozo.belrovio.business.profile.author

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun loadMoreWhileStarted(lifecycle: Lifecycle, onLoadMore: () -> Unit) {
    // Suspends until the lifecycle is destroyed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        loadMoreOnce(onLoadMore = onLoadMore)
    }
}

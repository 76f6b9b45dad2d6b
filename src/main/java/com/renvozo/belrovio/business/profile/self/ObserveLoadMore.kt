/*
 * Runs loadNextPageIfNeeded each time the lifecycle reaches STARTED; the call suspends until the
 * lifecycle is destroyed.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/** 每次进入 STARTED 态时按需加载更多。 */
internal suspend fun observeLoadMore(
    lifecycle: Lifecycle,
    viewModel: RelationshipsViewModel
) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        loadNextPageIfNeeded(viewModel)
    }
}

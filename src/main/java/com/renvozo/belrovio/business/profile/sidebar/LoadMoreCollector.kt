/*
 * Calls onLoadMore when the last visible index reaches size - 3, for example index 17 of 20 items.
 * A null index, meaning nothing is visible, never triggers it.
 */
package com.renvozo.belrovio.business.profile.sidebar

import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(
    private val state: NotificationFeedState,
    private val onLoadMore: () -> Unit
) : FlowCollector<Int?> {

    override suspend fun emit(value: Int?) {
        if (value != null && value >= state.notifications.size - 3) {
            onLoadMore()
        }
    }
}

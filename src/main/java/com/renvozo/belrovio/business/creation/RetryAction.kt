/*
 * Retry callback that reloads page one and replaces the items, loading silently once data has
 * loaded.
 */
package com.renvozo.belrovio.business.creation

internal class RetryAction(
    private val receiver: GenerationHistoryViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.load(
            page = 1,
            replace = true,
            silent = receiver.loaded,
            refreshing = false,
        )
    }
}

/*
 * Refresh callback that silently reloads page one, replacing the current list.
 */
package com.renvozo.belrovio.business.creation

internal class RefreshAction(
    private val receiver: GenerationHistoryViewModel,
) : () -> Unit {
    override fun invoke() {
        // Skips without a bound account or while a refresh is running, so repeated triggers don't
        // stack loads.
        if (receiver.pageAccount.boundAccount != null &&
            !receiver.state.value.isRefreshing
        ) {
            receiver.load(
                page = 1,
                replace = true,
                silent = true,
                refreshing = true,
            )
        }
    }
}

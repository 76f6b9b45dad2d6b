/*
 * Binds the account and shows its cached draft snapshot at once if there is one, then reloads page
 * one, silently when cached items are shown.
 */
package com.renvozo.belrovio.business.creation

suspend fun GenerationHistoryViewModel.restoreCachedHistory(accountId: String?) {
    // Returns early when no account resolves, leaving the state untouched.
    val resolvedAccountId = pageAccount.bindFirst(accountId) ?: return
    CreationLibraryCache.switchAccount(resolvedAccountId)
    // Cached snapshot only counts when it belongs to the resolved account
    val snapshot = CreationLibraryCache.draftSnapshot
    loaded = snapshot != null
    state.value = snapshot?.let {
        CreationLibraryUiState(
            items = it.items,
            nextPage = it.nextPage,
        )
    } ?: CreationLibraryUiState()
    load(
        page = 1,
        replace = true,
        silent = loaded,
        refreshing = false,
    )
}

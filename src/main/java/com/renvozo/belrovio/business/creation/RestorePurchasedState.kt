/*
 * Binds the account, switches the shared cache to it, seeds the UI state from any cached purchased
 * snapshot, then reloads page one.
 */
package com.renvozo.belrovio.business.creation

import app.candidate.PurchasedPatternSummary

// Shows the cached items of this account, if any, before reloading the first page.
internal fun restorePurchasedState(viewModel: PurchasedPatternsViewModel, accountId: String) {
    // When bindFirst yields null, nothing is changed and no load starts.
    val accountKey = viewModel.accountBinder.bindFirst(accountId) ?: return
    val cache = CreationLibraryCache
    cache.switchAccount(accountKey)
    val cached = cache.purchasedSnapshot
    // loadSucceeded marks whether a snapshot existed; the final load passes it on to decide
    // whether the restored items stay visible.
    viewModel.loadSucceeded = cached != null
    viewModel.uiState.value =
        cached?.let { CreationLibraryUiState<PurchasedPatternSummary>(items = it.items, nextPage = it.nextPage) }
            ?: CreationLibraryUiState<PurchasedPatternSummary>()
    viewModel.load(page = 1, reset = true, preserveVisibleContent = viewModel.loadSucceeded, isRefresh = false)
}

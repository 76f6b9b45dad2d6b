/*
 * When the account id changes, this binds the account, switches the shared creation cache to it,
 * and seeds the UI state from a cached snapshot for that account if one exists. It then reloads
 * page one, replacing the list.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun MyCreationsScreenAccountEffect(
    viewModel: MyCreationsViewModel,
    accountId: String?,
) {
    LaunchedEffect(accountId) {
        // A null result ends the effect before the cache or UI state is touched.
        val resolvedAccountId = viewModel.pageAccount.bindFirst(accountId) ?: return@LaunchedEffect
        CreationLibraryCache.switchAccount(resolvedAccountId)
        // Reuse the cached snapshot only when it belongs to the resolved account.
        val creation =
            synchronized(CreationLibraryCache) {
                CreationLibraryCache.creationSnapshot?.takeIf {
                    CreationLibraryCache.currentAccountId == resolvedAccountId
                }
            }
        viewModel.loadSucceeded = creation != null
        viewModel.uiState.value =
            creation?.let { signature ->
                MyCreationsUiState(
                    items = signature.items,
                    nextPage = signature.nextPage,
                )
            } ?: MyCreationsUiState()
        // silent equals whether a snapshot was shown, so the reload is silent over cached items
        // and not silent over an empty state.
        viewModel.loadPage(page = 1, replace = true, silent = viewModel.loadSucceeded, refreshing = false)
    }
}

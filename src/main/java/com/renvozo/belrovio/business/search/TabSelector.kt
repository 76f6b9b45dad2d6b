/*
 * Switches the selected search tab. The first time the users tab is chosen, it also marks user
 * results as requested and starts their first load.
 */
package com.renvozo.belrovio.business.search

import kotlinx.coroutines.flow.update

internal class TabSelector(private val viewModel: SearchViewModel) : (SearchTab) -> Unit {
    override fun invoke(p1: SearchTab) {
        viewModel.state.update {
            it.copy(selectedTab = p1)
        }
        // Because of the requested flag, the first user load happens once. Selecting USERS again
        // later only switches the tab, and choosing POSTS never loads anything here.
        if (p1 == SearchTab.USERS && !viewModel.state.value.users.requested) {
            // Sets requested before loadUsers is called, so any selection that sees this update
            // does not start another first load. isInitialLoading is set to false at the same
            // time.
            viewModel.state.update {
                it.copy(
                    users = it.users.copy(
                        requested = true,
                        isInitialLoading = false
                    )
                )
            }
            viewModel.loadUsers(isLoadMore = false)
        }
    }

    override fun equals(other: Any?): Boolean {
        return (other as? TabSelector)?.viewModel === viewModel
    }

    override fun hashCode(): Int {
        return viewModel.hashCode()
    }
}

/*
 * Reloads the selected tab with reset = true, reading the tab when invoked rather than when
 * constructed.
 */
package com.renvozo.belrovio.business.profile.self

/** 重新加载当前 Tab。 */
internal class RetryAction(
    private val viewModel: RelationshipsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadPage(viewModel.state.value.selectedTab, reset = true)
    }
}

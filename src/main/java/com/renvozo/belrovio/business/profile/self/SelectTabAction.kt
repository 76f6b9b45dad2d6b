/*
 * Switches the selected tab in the view model state and loads it only if it has never loaded.
 */
package com.renvozo.belrovio.business.profile.self

import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab
import kotlinx.coroutines.flow.update

/** 切换 Tab；目标 Tab 尚未加载过时重新加载。 */
internal class SelectTabAction(
    private val viewModel: RelationshipsViewModel
) : (SelfRelationshipTab) -> Unit {
    override fun invoke(tab: SelfRelationshipTab) {
        // Reselecting the current tab does nothing, so it never triggers a reload.
        if (viewModel.state.value.selectedTab == tab) return
        viewModel.state.update { it.copy(selectedTab = tab) }
        val page = viewModel.state.value.stateForTab(tab)
        if (!page.loaded) viewModel.loadPage(tab, reset = true)
    }
}

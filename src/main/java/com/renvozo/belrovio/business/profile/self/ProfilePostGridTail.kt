/*
 * Adds the empty-state tail below the profile's post grid.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import com.renvozo.belrovio.business.profile.model.SelfProfileTab

@Composable
private fun LazyStaggeredGridItemScope.profilePostGridTail(
    tab: SelfProfileTab,
    isCurrent: Boolean,
    viewModel: SelfProfileTabState,
    onLoginClick: () -> Unit,
    onPublishClick: () -> Unit,
) {
    // The second argument is true only when this tab is current and its state reports loaded. The
    // login and publish clicks pass straight through.
    profileEmptyState(
        tab,
        isCurrent && viewModel.isLoaded,
        onLoginClick,
        onPublishClick,
    )
}

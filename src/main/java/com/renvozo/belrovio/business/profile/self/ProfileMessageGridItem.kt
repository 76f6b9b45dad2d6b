/*
 * Places ProfileMessageContent inside a ProfileMessageArea as one cell of a lazy staggered grid.
 * The tab state, tab and action pass through unchanged.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import com.renvozo.belrovio.business.profile.model.SelfProfileTab

@Composable
private fun LazyStaggeredGridItemScope.ProfileMessageGridItem(
    viewModel: SelfProfileTabState,
    tab: SelfProfileTab,
    onAction: () -> Unit,
) {
    ProfileMessageArea {
        ProfileMessageContent(
            viewModel = viewModel,
            tab = tab,
            onAction = onAction,
        )
    }
}

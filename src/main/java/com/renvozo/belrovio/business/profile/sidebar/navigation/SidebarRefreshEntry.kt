/*
 * Shows the join-community screen for the JoinCommunity route, giving it the shared repository and
 * a remembered back-navigation callback; nothing from the route object is used.
 */
package com.renvozo.belrovio.business.profile.sidebar.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.main.JoinCommunity
import com.renvozo.belrovio.business.profile.sidebar.joinCommunityScreen

internal class SidebarRefreshEntry(
    private val state: SidebarCallbacks,
) {
    @Composable
    operator fun invoke(it: JoinCommunity) {
        joinCommunityScreen(
            repository = state.repository,
            navigator = remember(state.navigator) { state.navigator::navigateBack },
            modifier = Modifier.fillMaxSize(),
        )
    }
}

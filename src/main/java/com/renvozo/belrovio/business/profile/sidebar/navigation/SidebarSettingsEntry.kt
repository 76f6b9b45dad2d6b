/*
 * Shows the invite center for the InviteCenter route, passing the repository, back navigation and
 * refreshInviteLimit from SidebarCallbacks as the screen's invite-limit-changed handler.
 */
package com.renvozo.belrovio.business.profile.sidebar.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.main.InviteCenter
import com.renvozo.belrovio.business.profile.sidebar.InviteCenterScreen

internal class SidebarSettingsEntry(
    private val state: SidebarCallbacks,
) {
    @Composable
    operator fun invoke(it: InviteCenter) {
        // Both callbacks are remembered, keyed on navigator and state, so new references are made
        // only when those change.
        InviteCenterScreen(
            repository = state.repository,
            navigator = remember(state.navigator) { state.navigator::navigateBack },
            onInviteLimitChanged = remember(state) { state::refreshInviteLimit },
            modifier = Modifier.fillMaxSize(),
        )
    }
}

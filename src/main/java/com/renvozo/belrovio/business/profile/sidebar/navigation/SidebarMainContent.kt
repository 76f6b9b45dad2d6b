/*
 * Shows the message center for the MessageCenter route, passing MessageCenterScreen the
 * repository, the current read ids, and back, settings and notifications callbacks taken from
 * SidebarCallbacks.
 */
package com.renvozo.belrovio.business.profile.sidebar.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.main.MessageCenter
import com.renvozo.belrovio.business.profile.sidebar.MessageCenterScreen

internal class SidebarMainContent(
    private val state: SidebarCallbacks,
) {
    @Composable
    operator fun invoke(it: MessageCenter) {
        val readIds = state.readState.notificationIds.value
        // Each callback is remembered, keyed on navigator or state, so a new function reference is
        // made only when that key changes.
        MessageCenterScreen(
            repository = state.repository,
            navigator = remember(state.navigator) { state.navigator::navigateBack },
            onOpenSettings = remember(state) { state::openMessageSettings },
            onOpenNotifications = remember(state) { state::openMessageNotifications },
            readNotificationIds = readIds,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

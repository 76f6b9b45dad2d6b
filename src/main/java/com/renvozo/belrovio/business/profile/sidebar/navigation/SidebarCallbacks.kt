package com.renvozo.belrovio.business.profile.sidebar.navigation

import com.renvozo.belrovio.business.main.navigation.NavigationController
import com.renvozo.belrovio.business.profile.sidebar.NotificationIdState
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository

/**
 * Dependencies and callbacks shared by the sidebar's navigation entries.
 */
internal class SidebarCallbacks(
    val navigator: NavigationController,
    val repository: SidebarRepository,
    val readState: NotificationIdState,
    val onOpenAuthor: (String, () -> Unit) -> Unit,
    val onOpenPost: (String, () -> Unit) -> Unit,
    val onFollowBack: (String, (Boolean) -> Unit) -> Unit,
)

package com.renvozo.belrovio.business.main

/** Refreshes the sidebar repository. */
internal class SidebarRefreshObserver {
    suspend operator fun invoke() {
        // Refreshes with no logged-in check, unlike the start-up refresh.
        AppComposition.sidebarRepository.refresh()
    }
}

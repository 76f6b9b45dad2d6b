package com.renvozo.belrovio.business.main

private suspend fun refreshSidebar() {
    // Makes the same call as reloadSidebar.
    AppComposition.sidebarRepository.refresh()
}

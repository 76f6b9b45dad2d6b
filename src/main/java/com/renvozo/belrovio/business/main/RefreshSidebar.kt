package com.renvozo.belrovio.business.main

private suspend fun refreshSidebar() {
    // Makes the same call as reloadSidebar, with false as the only argument.
    AppComposition.sidebarRepository.refresh(false)
}

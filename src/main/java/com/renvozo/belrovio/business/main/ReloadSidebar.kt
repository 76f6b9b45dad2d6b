package com.renvozo.belrovio.business.main

private suspend fun reloadSidebar() {
    // Identical to refreshSidebar. Both call refresh with false.
    AppComposition.sidebarRepository.refresh(false)
}

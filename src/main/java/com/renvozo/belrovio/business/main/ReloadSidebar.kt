/*
 * Suspends until the shared sidebar repository from AppComposition returns from refresh.
 */
package com.renvozo.belrovio.business.main

private suspend fun reloadSidebar() {
    // Identical to refreshSidebar.
    AppComposition.sidebarRepository.refresh()
}

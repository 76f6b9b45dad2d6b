/*
 * An action that asks the coordinator to open a blank canvas, tagged "blank_canvas", and passes
 * onStarted along.
 */
package com.renvozo.belrovio.business.main.navigation

class OpenBlankCanvasAction(
    private val coordinator: AppCreationCoordinator,
    private val onStarted: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The account id is read on each invoke rather than at construction, so it is whichever
        // account is current when the action runs.
        coordinator.openBlankCanvas(coordinator.currentAccountId(), "blank_canvas", onStarted)
    }
}

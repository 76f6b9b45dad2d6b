package com.renvozo.belrovio.business.main.navigation

class OpenBlankCanvasAction(
    private val coordinator: AppCreationCoordinator,
    private val onStarted: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The account id is read when the action runs, not when it is built.
        coordinator.launchContent(
            targetAccountId = coordinator.currentAccountId(),
            source = "blank_canvas",
            onStarted = onStarted,
            content = openBlankCanvasBlock(coordinator),
        )
    }
}

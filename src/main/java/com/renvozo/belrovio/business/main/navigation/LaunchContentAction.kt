/*
 * A zero-argument action that launches a coroutine in the coordinator's scope, whose body is built
 * by launchContentBlock from the stored arguments.
 */
package com.renvozo.belrovio.business.main.navigation

import kotlinx.coroutines.launch

class LaunchContentAction(
    private val coordinator: AppCreationCoordinator,
    private val content: suspend () -> Unit,
    private val source: String,
    private val onStarted: () -> Unit,
    private val name: String,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        // Each call launches a separate coroutine.
        coordinator.scope.launch(block = launchContentBlock(coordinator, content, source, onStarted, name, mode))
    }
}

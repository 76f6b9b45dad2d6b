/*
 * Applies a chosen quick action through the coordinator, wrapped in runForwardAction so that call
 * decides whether and when it runs.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.main.navigation.AppCreationCoordinator

internal class SelectQuickActionReference(
    private val coordinator: AppCreationCoordinator,
) : (MainQuickAction) -> Unit {
    override fun invoke(action: MainQuickAction) {
        coordinator.runForwardAction {
            coordinator.applyQuickAction(action)
        }
    }
}

/*
 * Calls the coordinator's login guard with the PUBLISH trigger, passing onPublishClicked as the
 * action that requireLogin governs.
 */
package com.renvozo.belrovio.business.main.navigation

import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

/**
 * 对应 AppCreationCoordinator.openPublishPicker：在登录约束下打开发布选图。
 */
internal class OpenPublishPickerAction(
    private val coordinator: AppCreationCoordinator,
) : () -> Unit {
    override fun invoke() {
        coordinator.loginGuard.requireLogin(AppLoginTrigger.PUBLISH, coordinator::onPublishClicked)
    }
}

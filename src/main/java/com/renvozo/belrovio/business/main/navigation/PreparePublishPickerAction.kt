/*
 * Does nothing when there is no current account id; otherwise it forces the profile guide preload
 * for that id.
 */
package com.renvozo.belrovio.business.main.navigation

/**
 * 对应 AppCreationCoordinator.preparePublishPicker：有账号 id 时预先准备发布选图。
 */
internal class PreparePublishPickerAction(
    private val coordinator: AppCreationCoordinator,
) : () -> Unit {
    override fun invoke() {
        val accountId = coordinator.currentAccountId() ?: return
        coordinator.startProfileGuidePreload(accountId = accountId, force = true)
    }
}

/*
 * Turns quick-menu actions into navigation for a signed-in user. Each action first needs an
 * account id from the coordinator. It then either records the bottom-publish source and pushes a
 * creation screen, opens a blank canvas, or shows the publish picker.
 */
package com.renvozo.belrovio.business.main.navigation

import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.main.CreationDecompose
import com.renvozo.belrovio.business.main.CreationGeneration
import com.renvozo.belrovio.business.main.MainQuickAction
import com.renvozo.belrovio.business.publish.PublishPickerSource

internal class AuthenticatedQuickActionHandler(
    private val coordinator: AppCreationCoordinator
) : (MainQuickAction) -> Unit {
    private val navigator get() = coordinator.navigator
    private val navigationState get() = coordinator.navigationState

    override fun invoke(action: MainQuickAction) {
        // Without an account id the action is dropped, and nothing here prompts a login.
        val accountId = coordinator.currentAccountId() ?: return
        when (action) {
            MainQuickAction.GENERATE_PATTERN -> {
                // The source is set before navigate, so it is already recorded when the
                // destination is pushed.
                navigationState.setSource(CreationSource.BOTTOM_PUBLISH)
                navigator.navigate(CreationGeneration)
            }

            MainQuickAction.DECOMPOSE_PATTERN -> {
                navigationState.setSource(CreationSource.BOTTOM_PUBLISH)
                navigator.navigate(CreationDecompose)
            }

            // Blank canvas goes through openBlankCanvas with the resolved account id rather than a
            // direct pop.
            MainQuickAction.CREATE_CANVAS -> {
                coordinator.openBlankCanvas(accountId, "blank_canvas")
            }

            MainQuickAction.PUBLISH_POST -> {
                // The picker takes the service's user id rather than the accountId resolved above.
                coordinator.pickerState.show(coordinator.accountService.getUserId(), PublishPickerSource.BOTTOM_PUBLISH)
            }
        }
    }
}

package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.CreationGuideStore
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.navigation.NavigationController
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext

/**
 * Takes a BackStackNavigator but exposes it only as NavigationController. authorizeResultAction is
 * suspending, so callers need a coroutine. onOpenWeb returns a Boolean result for the given
 * string.
 */
internal class CreationGuideNavigation internal constructor(
    navigator: BackStackNavigator,
    val repository: CreationRepository,
    val guideStore: CreationGuideStore,
    val uiState: State<CreationToolEntryUiState>,
    val accountNickname: () -> String,
    val authorizeResultAction: suspend () -> Boolean,
    val onExitToHome: () -> Unit,
    val onInsufficientPoints: (SubscriptionAnalyticsContext) -> Unit,
    val onOpenWeb: (String) -> Boolean
) {
    // Kept through the NavigationController type.
    val navigator: NavigationController = navigator
}

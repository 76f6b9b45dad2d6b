package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.creation.generation.CreationGenerationScreen
import com.renvozo.belrovio.business.main.CreationGeneration
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext

internal class CreationToolGenerationEntry(
  private val args: CreationGuideNavigation,
) : @Composable (CreationGeneration) -> Unit {
  @Composable
  override fun invoke(it: CreationGeneration) {
    // Reading uiState.value during composition subscribes this entry, so a new pay result
    // recomposes the screen.
    val state = args.uiState.value

    // Points detail reuses the insufficient-points handler and passes the analytics context
    // through unchanged.
    CreationGenerationScreen(
      repository = args.repository,
      guideStore = args.guideStore,
      accountNickname = args.accountNickname,
      onOpenWeb = args.onOpenWeb,
      onBack = args.navigator::pop,
      onExitToHome = args.onExitToHome,
      onInsufficientPoints = args.onInsufficientPoints,
      onOpenPointsDetail = { context: SubscriptionAnalyticsContext -> args.onInsufficientPoints(context) },
      onAuthorizeResult = args.authorizeResultAction,
      initialPayResult = state.payResult,
      modifier = Modifier.fillMaxSize(),
    )
  }
}

package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.renvozo.belrovio.business.creation.generationHistoryScreen
import com.renvozo.belrovio.business.main.GenerationHistory
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext

/**
 * History entry reached from the creation tools. It shares CreationGuideNavigation with the
 * generation and decompose entries.
 */
internal class CreationToolLibraryEntry(
  private val args: CreationGuideNavigation,
) : @Composable (GenerationHistory) -> Unit {
  @Composable
  override fun invoke(it: GenerationHistory) {
    // Reading uiState here means an account change recomposes the history list with the new id.
    val state = args.uiState.value

    // Unlike the generation entry, this one paints a white background. Points detail goes to the
    // insufficient-points handler with its context.
    generationHistoryScreen(
      repository = args.repository,
      accountId = state.accountId,
      accountNickname = args.accountNickname,
      guideStore = args.guideStore,
      onOpenWeb = args.onOpenWeb,
      onBack = args.navigator::pop,
      onExitToHome = args.onExitToHome,
      onInsufficientPoints = args.onInsufficientPoints,
      onOpenPointsDetail = { context: SubscriptionAnalyticsContext -> args.onInsufficientPoints(context) },
      onAuthorizeResult = args.authorizeResultAction,
      modifier = Modifier.fillMaxSize().background(Color.White),
      null,
    )
  }
}

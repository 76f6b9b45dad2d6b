package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.creation.generation.CreationGenerationScreen
import com.renvozo.belrovio.business.main.CreationGeneration
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage

internal class CreationToolGenerationEntry(
  private val args: CreationGuideNavigation,
) : @Composable (CreationGeneration) -> Unit {
  @Composable
  override fun invoke(it: CreationGeneration) {
    // Reading uiState.value during composition subscribes this entry, so a changed source
    // recomposes the screen.
    val state = args.uiState.value

    // A saved candidate opens its saved page with the generation result as the source page.
    val openSaved = CreationToolOpenSaved(args)
    CreationGenerationScreen(
      repository = args.repository,
      guideStore = args.guideStore,
      accountNickname = args.accountNickname,
      authorizeResultAction = args.authorizeResultAction,
      onBack = args.navigator::pop,
      onExitToHome = args.onExitToHome,
      onInsufficientPoints = args.onInsufficientPoints,
      onOpenSavedCreation = { creationId -> openSaved(creationId, CreationSavedSourcePage.GENERATION_RESULT) },
      onOpenWeb = args.onOpenWeb,
      source = state.sourceFrom,
      modifier = Modifier.fillMaxSize(),
    )
  }
}

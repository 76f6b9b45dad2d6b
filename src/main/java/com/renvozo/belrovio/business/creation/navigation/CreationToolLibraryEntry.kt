/*
 * Shows the generation history as a navigation entry. It feeds the screen the account id from the
 * current UI state, plus the guide navigation's repository, guide store, nickname and callbacks.
 */
package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage
import com.renvozo.belrovio.business.creation.GenerationHistoryScreen
import com.renvozo.belrovio.business.main.GenerationHistory

internal class CreationToolLibraryEntry(
  private val args: CreationGuideNavigation,
) : @Composable (GenerationHistory) -> Unit {
  @Composable
  override fun invoke(it: GenerationHistory) {
    // Reading uiState.value during composition subscribes this entry, so a changed account id
    // recomposes the screen.
    val state = args.uiState.value

    // Unlike the generation entry, this one paints a white background. A result saved from the
    // history opens its saved page.
    val openSaved = CreationToolOpenSaved(args)
    // Every saved result opens with GENERATION_RESULT as its source page, even though it was
    // reached from the history. Back pops this entry.
    GenerationHistoryScreen(
      repository = args.repository,
      userId = state.accountId,
      accountNickname = args.accountNickname,
      guideStore = args.guideStore,
      authorizeResultAction = args.authorizeResultAction,
      onBack = args.navigator::pop,
      onExitToHome = args.onExitToHome,
      onInsufficientPoints = args.onInsufficientPoints,
      onOpenSavedCreation = { creationId -> openSaved(creationId, CreationSavedSourcePage.GENERATION_RESULT) },
      onOpenWeb = args.onOpenWeb,
      modifier = Modifier.fillMaxSize().background(Color.White),
    )
  }
}

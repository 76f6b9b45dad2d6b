package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.renvozo.belrovio.business.creation.previewCardWidth
import com.renvozo.belrovio.business.main.CreationRoot

/**
 * Root of the creation flow. It forwards the action callbacks and one uiState snapshot to
 * previewCardWidth.
 */
internal class CreationRootEntry(
  private val args: CreationNavigationActions,
) : @Composable (CreationRoot) -> Unit {
  @Composable
  override fun invoke(it: CreationRoot) {
    // accountId, isVisible and refreshEpoch come from the same snapshot, so a changed epoch
    // recomposes the root with the current account and visibility.
    val s = args.uiState.value
    previewCardWidth(
      repository = args.repository,
      accountId = s.accountId,
      isVisible = s.isVisible,
      refreshEpoch = s.refreshEpoch,
      onGeneratePattern = args.onGeneratePattern,
      onSplitPattern = args.onSplitPattern,
      onCreateCanvas = args.onCreateCanvas,
      onOpenMyCreations = args.onOpenMyCreations,
      onOpenPurchasedPatterns = args.onOpenPurchasedPatterns,
      onOpenPointsDetail = args.onOpenPoints,
      onOpenCreation = args.onOpenCreation,
      onOpenPurchasedPattern = args.onOpenPurchasedPattern,
      onBrowsePatterns = args.onBrowsePatterns,
      modifier = Modifier.fillMaxSize().background(Color.White),
      null,
    )
  }
}

/*
 * Renders the creation home screen as the root navigation entry, fed by the current UI state and
 * the shared navigation actions.
 */
package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.renvozo.belrovio.business.creation.CreationCenterScreen
import com.renvozo.belrovio.business.main.CreationRoot

/**
 * Root of the creation flow. It forwards the action callbacks and one uiState snapshot to
 * CreationCenterScreen.
 */
internal class CreationRootEntry(
  private val args: CreationNavigationActions,
) : @Composable (CreationRoot) -> Unit {
  @Composable
  override fun invoke(it: CreationRoot) {
    // This single read supplies the account id, visibility and refresh epoch, so a change to any
    // of them recomposes the screen. isVisible gates the balance subscription and refreshEpoch is
    // the balance refresh token.
    val s = args.uiState.value
    // Each open action is called with an empty completion callback, and the two item callbacks
    // drop their first argument and forward only the item.
    CreationCenterScreen(
      repository = args.repository,
      accountId = s.accountId,
      balanceSubscriptionEnabled = s.isVisible,
      balanceRefreshToken = s.refreshEpoch,
      onGeneratePattern = { args.onGeneratePattern {} },
      onSplitPattern = { args.onSplitPattern {} },
      onCreateCanvas = { args.onCreateCanvas {} },
      onOpenMyCreations = { args.onOpenMyCreations {} },
      onOpenPurchasedPatterns = { args.onOpenPurchasedPatterns {} },
      onOpenPoints = args.onOpenPoints,
      onOpenCreation = { _, item -> args.onOpenCreation(item) {} },
      onOpenPurchasedPattern = { _, item -> args.onOpenPurchasedPattern(item) {} },
      onBrowsePatterns = args.onBrowsePatterns,
      modifier = Modifier.fillMaxSize().background(Color.White),
    )
  }
}

package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.creation.decompose.DecomposeFlowScreen
import com.renvozo.belrovio.business.main.CreationDecompose

internal class CreationToolDecomposeEntry(
  private val args: CreationGuideNavigation,
) : @Composable (CreationDecompose) -> Unit {
  @Composable
  override fun invoke(it: CreationDecompose) {
    // accountId, the membership and the source all come from this one uiState snapshot, so a change
    // to any of them recomposes the entry.
    val state = args.uiState.value

    // Back pops this entry; the result's bead and edit pages open through args.onOpenWeb, its save
    // the creation's saved page.
    DecomposeFlowScreen(
      repository = args.repository,
      guideStore = args.guideStore,
      accountId = state.accountId,
      isVip = state.confirmedIsVip,
      accountNickname = args.accountNickname,
      configRepository = null,
      onBack = args.navigator::pop,
      onInsufficientPoints = args.onInsufficientPoints,
      onOpenWeb = args.onOpenWeb,
      authorizeResultAction = args.authorizeResultAction,
      source = state.sourceFrom,
      onOpenSaved = CreationToolOpenSaved(args),
      modifier = Modifier.fillMaxSize(),
    )
  }
}

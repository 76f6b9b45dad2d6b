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
    // accountId, useAi and payResult all come from this one uiState snapshot, so a change to any
    // of them recomposes the entry.
    val state = args.uiState.value

    // Back pops this entry; moving on to generation is handed to args.openGeneration.
    DecomposeFlowScreen(
      repository = args.repository,
      guideStore = args.guideStore,
      accountId = state.accountId,
      initialGoToGenerateUseAi = state.useAi,
      accountNickname = args.accountNickname,
      null,
      onBack = args.navigator::pop,
      onInsufficientPoints = args.onInsufficientPoints,
      onOpenGeneration = args::openGeneration,
      onAuthorizeResult = args.authorizeResultAction,
      initialPayResult = state.payResult,
      modifier = Modifier.fillMaxSize(),
    )
  }
}

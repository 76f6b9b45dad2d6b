package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.creation.myCreationsScreen
import com.renvozo.belrovio.business.main.MyCreations

/**
 * The MyCreations route carries no data, so every input comes from CreationNavigationArgs.
 */
internal class CreationMyCreationsEntry(
  private val args: CreationNavigationArgs,
) : @Composable (MyCreations) -> Unit {
  @Composable
  override fun invoke(it: MyCreations) {
    // accountId.value is read at composition, so switching accounts recomposes the list.
    myCreationsScreen(
      repository = args.repository,
      accountId = args.accountId.value,
      onBack = args.navigator::pop,
      onOpenGenerationHistory = args.onOpenGenerationHistory,
      onPublishCreation = args.onPublishCreation,
      onOpenCreation = args.onOpenCreation,
      modifier = Modifier.fillMaxSize(),
      null,
    )
  }
}

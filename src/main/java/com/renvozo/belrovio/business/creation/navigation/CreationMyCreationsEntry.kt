/*
 * Shows the user's own creations as a navigation entry, adapting the screen's callbacks to the
 * shared navigation arguments and ignoring the route object.
 */
package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.creation.MyCreationsScreen
import com.renvozo.belrovio.business.main.MyCreations

internal class CreationMyCreationsEntry(
  private val args: CreationNavigationArgs,
) : @Composable (MyCreations) -> Unit {
  @Composable
  override fun invoke(it: MyCreations) {
    // The account id goes in as the screen's query. Publishing forwards only the creation's id,
    // and opening a creation drops the screen's second argument and passes an empty completion
    // callback.
    MyCreationsScreen(
      repository = args.repository,
      query = args.accountId.value,
      onBack = args.navigator::pop,
      onOpenGenerationHistory = args.onOpenGenerationHistory,
      onPublishCreation = { creation -> args.onPublishCreation(creation.creationId) },
      onOpenCreation = { creation, _ -> args.onOpenCreation(creation) {} },
      modifier = Modifier.fillMaxSize(),
    )
  }
}

/*
 * Shows the purchased-patterns library as a navigation entry. The route object is ignored; the
 * repository, user id and callbacks come from the shared navigation arguments.
 */
package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.renvozo.belrovio.business.creation.PurchasedPatternsScreen
import com.renvozo.belrovio.business.main.PurchasedPatterns

internal class CreationLibraryEntry(
  private val args: CreationNavigationArgs,
) : @Composable (PurchasedPatterns) -> Unit {
  @Composable
  override fun invoke(it: PurchasedPatterns) {
    // Reading accountId.value here subscribes the entry, so a changed account recomposes the
    // screen with the new user id.
    PurchasedPatternsScreen(
      repository = args.repository,
      userId = args.accountId.value,
      onBack = args.navigator::pop,
      onOpenPattern = args.onOpenPurchasedPattern,
      onOpenAuthor = args.onOpenAuthor,
      modifier = Modifier.fillMaxSize().background(Color.White),
    )
  }
}

/*
 * Shows the page reached after a creation is saved. It turns the route's raw source-page value
 * into a CreationSavedSourcePage and passes the route's creation id with the publish navigation's
 * repositories, share service and callbacks.
 */
package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage
import com.renvozo.belrovio.business.creation.generation.CreationSavedDestination
import com.renvozo.belrovio.business.main.CreationSaved

internal class CreationSavedEntryContent(
  private val args: PublishNavigation,
) : @Composable (CreationSaved) -> Unit {
  @Composable
  override fun invoke(route: CreationSaved) {
    // Unknown source pages fall back to the canvas editor.
    val page = CreationSavedSourcePage.entries.firstOrNull { it.value == route.sourcePage }
      ?: CreationSavedSourcePage.CANVAS_EDITOR

    // The page is matched against each entry's value, and the first match wins. Back pops this
    // entry, while exit-to-home and publish go to the navigation's callbacks.
    CreationSavedDestination(
      creationId = route.creationId,
      sourcePage = page,
      repository = args.repository,
      shareRepository = args.shareRepository,
      shareService = args.shareService,
      accountNickname = args.accountNickname,
      onBack = args.navigator::pop,
      onExitToHome = args.onExitToHome,
      onPublish = args.onPublish,
      modifier = Modifier.fillMaxSize(),
    )
  }
}

/*
 * Bundles the back-stack navigator, repository, observable account id and outward callbacks shared
 * by the library and my-creations entries.
 */
package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import app.candidate.CreationSummary
import app.candidate.PurchasedPatternSummary

/**
 * accountId is a Compose State, so entries that read its value during composition recompose when
 * it changes.
 */
internal class CreationNavigationArgs(
  val navigator: BackStackNavigator,
  val repository: CreationRepository,
  val accountId: State<String>,
  val onOpenGenerationHistory: () -> Unit,
  val onPublishCreation: (String) -> Unit,
  val onOpenCreation: (CreationSummary, () -> Unit) -> Unit,
  val onOpenPurchasedPattern: (PurchasedPatternSummary) -> Unit,
  val onOpenAuthor: (String) -> Unit,
)

/*
 * Shows the publish pattern picker while the picker state is visible and wires its callbacks. For
 * the profile-guide source, the load state comes from the preloaded patterns, but only a preload
 * whose account id and source match the picker's is used. That source also reports load changes,
 * selection and creation to a pop tracker. Other sources pass a null load state and have no
 * tracker.
 */
package com.renvozo.belrovio.business.publish

import app.account.AccountService
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.candidate.CreationSummary
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.profile.self.PublishPopTracker
import com.renvozo.belrovio.business.publish.repository.PublishRepository

@Composable
fun PublishPickerHost(
  state: PublishPickerState,
  creationRepository: CreationRepository,
  publishRepository: PublishRepository,
  accountService: AccountService,
  onSelect: (CreationSummary) -> Unit,
  onCreate: () -> Unit,
) {
  // Nothing is composed while the picker is hidden.
  if (!state.isVisible) return
  val pickerAccountId = state.accountId.value
  val pickerSource = state.source.value
  // A new tracker is made only when the account id or source changes. Bottom-publish pickers get
  // none, so every tracker call below is skipped.
  val publishPopTracker =
    remember(pickerAccountId, pickerSource) {
      if (pickerSource == PublishPickerSource.PROFILE_GUIDE) PublishPopTracker(null) else null
    }
  // A preload for another account or source counts as still loading. For example, a loaded list
  // for account A while the picker shows account B yields Loading.
  val patternsState: PatternsLoadState? =
    if (state.isVisible && pickerSource == PublishPickerSource.PROFILE_GUIDE) {
      when (val preloadState = state.preloadState.value) {
        PublishPatternsState.Idle -> PatternsLoadState.Loading
        is PublishPatternsState.AccountLoading -> PatternsLoadState.Loading

        is PublishPatternsState.AccountLoaded -> {
          if (preloadState.matchesPickerState(pickerAccountId, pickerSource)) {
            PatternsLoadState.Loaded(preloadState.patterns)
          } else {
            PatternsLoadState.Loading
          }
        }

        is PublishPatternsState.AccountEmptyFallback -> {
          if (preloadState.matchesPickerState(pickerAccountId, pickerSource)) {
            // A matching empty fallback shows the picker with no patterns rather than a spinner.
            PatternsLoadState.Loaded(emptyList())
          } else {
            PatternsLoadState.Loading
          }
        }

        is PublishPatternsState.AccountNetworkUnavailable -> {
          if (preloadState.matchesPickerState(pickerAccountId, pickerSource)) {
            // A matching network-unavailable result gives null, and the early return below then
            // hides the picker.
            null
          } else {
            PatternsLoadState.Loading
          }
        }
      }
    } else {
      null
    }
  // In profile-guide mode with no usable state, nothing renders. For the bottom-publish source,
  // null is passed on to the picker.
  if (pickerSource == PublishPickerSource.PROFILE_GUIDE && patternsState == null) return
  // Select and create tell the tracker first, then reset the picker state, then run the caller's
  // callback. Dismiss only resets.
  PublishPatternPicker(
    accountId = pickerAccountId,
    creationRepository = creationRepository,
    publishRepository = publishRepository,
    accountService = accountService,
    patternsState = patternsState,
    onPatternsLoadStateChange = { loadState ->
      publishPopTracker?.onLoadStateChange(loadState)
    },
    onDismiss = state::reset,
    onSelect = { pattern ->
      publishPopTracker?.onPatternSelected(pattern)
      state.reset()
      onSelect(pattern)
    },
    onCreate = {
      publishPopTracker?.onCreateClicked()
      state.reset()
      onCreate()
    },
  )
}

/**
 * Tells whether this preload state belongs to the given account id and source. Every state except
 * Idle compares both with equality. Idle never matches.
 */
fun PublishPatternsState.matchesPickerState(
  accountId: String?,
  source: PublishPickerSource,
): Boolean =
  when (this) {
    PublishPatternsState.Idle -> false
    is PublishPatternsState.AccountLoading -> this.accountId == accountId && this.source == source
    is PublishPatternsState.AccountLoaded -> this.accountId == accountId && this.source == source
    is PublishPatternsState.AccountEmptyFallback -> this.accountId == accountId && this.source == source
    is PublishPatternsState.AccountNetworkUnavailable -> this.accountId == accountId && this.source == source
  }

/*
 * Holds the creation flow's current source, a refresh counter and a guide store as Compose state,
 * and remembers one instance per composition. Setting the source or bumping the counter recomposes
 * whatever reads them during composition.
 */
package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.renvozo.belrovio.business.creation.CreationGuideStore
import com.renvozo.belrovio.business.creation.CreationSource

@Stable
class CreationSourceState(
  private val sourceState: MutableState<CreationSource>,
  val refreshEpochState: MutableIntState,
  val guideStore: CreationGuideStore,
) {
  val source: CreationSource
    get() = sourceState.value

  fun setSource(source: CreationSource) {
    sourceState.value = source
  }

  /** A new epoch makes the creation root reload its previews. */
  fun requestRefresh() {
    // Each call adds one, for example taking 0 to 1, so readers comparing the epoch see a new
    // value every time.
    refreshEpochState.intValue++
  }
}

/** One creation source state for the composition, starting from the creation home. */
@Composable
internal fun rememberCreationNavigationState(): CreationSourceState {
  val context = LocalContext.current
  // remember has no keys, so the guide store keeps the context captured on the first composition.
  return remember {
    CreationSourceState(mutableStateOf(CreationSource.CREATION_HOME), mutableIntStateOf(0), CreationGuideStore(context))
  }
}

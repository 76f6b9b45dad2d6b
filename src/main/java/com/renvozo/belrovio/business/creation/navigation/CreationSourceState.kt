package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.GenerateAction

/**
 * Holds the selected creation source. Writes through setSource update the backing MutableState, so
 * Compose readers of source recompose.
 */
@Stable
internal class CreationSourceState(
  private val sourceState: MutableState<CreationSource>,
  private val refreshEpochState: MutableIntState,
  val guideStore: GenerateAction,
) {
  val source: CreationSource
    get() = sourceState.value

  fun setSource(source: CreationSource) {
    sourceState.value = source
  }
}

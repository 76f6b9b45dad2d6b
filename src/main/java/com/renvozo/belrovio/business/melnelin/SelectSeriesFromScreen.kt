/*
 * Atomically stores the chosen series in the UI state, keeping other fields unchanged.
 */
package com.renvozo.belrovio.business.melnelin

import kotlinx.coroutines.flow.update

internal fun MelneLinViewModel.selectSeriesFromScreen(series: String) {
    uiState.update { it.copy(selectedSeries = series) }
}

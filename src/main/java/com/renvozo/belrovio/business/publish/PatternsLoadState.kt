/*
 * Models pattern list loading: Loading first, then Loaded with the summaries.
 */
package com.renvozo.belrovio.business.publish

import app.candidate.CreationSummary

sealed interface PatternsLoadState {
    data object Loading : PatternsLoadState

    data class Loaded(val patterns: List<CreationSummary>) : PatternsLoadState
}

/*
 * Three outcomes of loading patterns: a list, an empty fallback, or no network.
 */
package com.renvozo.belrovio.business.publish

import app.candidate.CreationSummary

sealed interface PatternsState {
    data class Loaded(
        val patterns: List<CreationSummary>,
    ) : PatternsState

    data object EmptyFallback : PatternsState

    data object NetworkUnavailable : PatternsState
}

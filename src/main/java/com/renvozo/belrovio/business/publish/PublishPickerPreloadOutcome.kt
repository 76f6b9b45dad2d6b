package com.renvozo.belrovio.business.publish

import app.candidate.CreationSummary

/**
 * What preloading the publish picker's patterns gave: the patterns, or, when the load failed, a
 * network failure apart from every other failure (shown as an empty picker).
 */
sealed interface PublishPickerPreloadOutcome {
    data class Loaded(val patterns: List<CreationSummary>) : PublishPickerPreloadOutcome

    data object EmptyFallback : PublishPickerPreloadOutcome

    data object NetworkUnavailable : PublishPickerPreloadOutcome
}

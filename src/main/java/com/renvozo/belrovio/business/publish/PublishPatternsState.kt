package com.renvozo.belrovio.business.publish

import app.candidate.CreationSummary

sealed interface PublishPatternsState {
    data object Idle : PublishPatternsState

    data class Loading(
        val accountId: String,
        val source: PublishPickerSource,
        val requestId: Long,
    ) : PublishPatternsState

    data class Loaded(
        val accountId: String,
        val source: PublishPickerSource,
        val patterns: List<CreationSummary>,
    ) : PublishPatternsState

    data class EmptyFallback(
        val accountId: String,
        val source: PublishPickerSource,
    ) : PublishPatternsState

    data class NetworkUnavailable(
        val accountId: String,
        val source: PublishPickerSource,
    ) : PublishPatternsState
}

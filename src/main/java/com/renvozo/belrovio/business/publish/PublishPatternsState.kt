/*
 * States of per-account pattern preloading for the picker: idle, loading, loaded, empty fallback
 * and network unavailable. Each non-idle state records which account and picker source it belongs
 * to.
 */
package com.renvozo.belrovio.business.publish

import app.candidate.CreationSummary

sealed interface PublishPatternsState {
    data object Idle : PublishPatternsState

    /**
     * Only the loading state carries a request id, a Long like PublishPickerState.lastRequestId.
     */
    data class AccountLoading(
        val accountId: String,
        val source: PublishPickerSource,
        val requestId: Long,
    ) : PublishPatternsState

    data class AccountLoaded(
        val accountId: String,
        val source: PublishPickerSource,
        val patterns: List<CreationSummary>,
    ) : PublishPatternsState

    data class AccountEmptyFallback(
        val accountId: String,
        val source: PublishPickerSource,
    ) : PublishPatternsState

    data class AccountNetworkUnavailable(
        val accountId: String,
        val source: PublishPickerSource,
    ) : PublishPatternsState
}

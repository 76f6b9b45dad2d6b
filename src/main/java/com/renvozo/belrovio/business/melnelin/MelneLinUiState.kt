/*
 * Immutable screen state whose defaults describe a first load: no snapshot, an empty brand id, the
 * low-stock filter on, loading true, no message.
 */
package com.renvozo.belrovio.business.melnelin

import app.melnelin.MelneLinSnapshot

internal data class MelneLinUiState(
    val snapshot: MelneLinSnapshot? = null,
    val selectedBrandId: String = "",
    val selectedSeries: String? = null,
    val lowOnly: Boolean = true,
    val loading: Boolean = true,
    val submitting: Boolean = false,
    val messageRes: Int? = null,
    val messageArgs: List<Any> = emptyList(),
    val messageText: String? = null,
)

/*
 * Value-equal snapshot of nullable accountId, isVisible and Int refreshEpoch, marked stable for
 * Compose.
 */
package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.runtime.Immutable

@Immutable
internal data class CreationRootEntryUiState internal constructor(
    val accountId: String?,
    val isVisible: Boolean,
    val refreshEpoch: Int
)

/*
 * Immutable tool entry state where accountId may be null and confirmedIsVip has three states;
 * sourceFrom is required.
 */
package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.runtime.Immutable
import com.renvozo.belrovio.business.creation.CreationSource

@Immutable
internal data class CreationToolEntryUiState internal constructor(
    val accountId: String?,
    val confirmedIsVip: Boolean?,
    val sourceFrom: CreationSource
)

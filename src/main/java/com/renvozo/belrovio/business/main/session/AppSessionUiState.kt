/*
 * Combines account state with membership, which is null when none applies.
 */
package com.renvozo.belrovio.business.main.session

import androidx.compose.runtime.Immutable

@Immutable
data class AppSessionUiState(
    val account: AccountUiState,
    val membership: MembershipUiState?,
)

/*
 * Carries account state plus a nullable VIP flag and expiry for the profile root; marked immutable
 * so Compose can treat equal values as unchanged.
 */
package com.renvozo.belrovio.business.profile.navigation

import androidx.compose.runtime.Immutable
import com.renvozo.belrovio.business.main.session.AccountUiState

@Immutable
data class ProfileRootEntryUiState(
    val account: AccountUiState,
    val isVip: Boolean?,
    val membershipExpiresAtMillis: Long?
)

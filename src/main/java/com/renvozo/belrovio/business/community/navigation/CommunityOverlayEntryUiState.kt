/*
 * Immutable snapshot for Compose holding the entrance flag, the optional current uid and the login
 * flag.
 */
package com.renvozo.belrovio.business.community.navigation

import androidx.compose.runtime.Immutable

@Immutable
data class CommunityOverlayEntryUiState(
    val entranceSettled: Boolean,
    val currentUid: String?,
    val isLoggedIn: Boolean,
)

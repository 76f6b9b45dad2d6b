package com.renvozo.belrovio.business.community.navigation

import androidx.compose.runtime.Immutable

/**
 * The community tab's input from the shell: the signed-in account's id, or null when signed out.
 */
@Immutable
data class CommunityScreenUiState(
    val accountUserId: String?,
)

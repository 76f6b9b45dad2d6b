/*
 * Immutable account fields for the UI; displayName falls back to userId when nickname is blank,
 * e.g. nickname " " shows userId.
 */
package com.renvozo.belrovio.business.main.session

import androidx.compose.runtime.Immutable

@Immutable
data class AccountUiState(
    val loggedIn: Boolean,
    val userId: String,
    val nickname: String,
    val avatarUrl: String,
    val bio: String,
) {
    val displayName: String
        get() = if (nickname.isBlank()) userId else nickname
}

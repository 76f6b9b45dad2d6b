/*
 * Membership for one account; invalidTimeMillis is null for non-members.
 */
package com.renvozo.belrovio.business.main.session

import androidx.compose.runtime.Immutable

@Immutable
data class MembershipUiState(
    val accountId: String,
    val isVip: Boolean,
    val invalidTimeMillis: Long?,
)

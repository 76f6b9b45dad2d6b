/*
 * Groups component token sets; it holds only the bottom navigation tokens.
 */
package com.renvozo.belrovio.foundation.style

import androidx.compose.runtime.Immutable

@Immutable
data class NewAppComponents(
    val bottomNavigation: NewBottomNavigationTokens
)

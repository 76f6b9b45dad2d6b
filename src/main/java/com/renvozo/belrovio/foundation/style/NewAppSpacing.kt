/*
 * Holds five spacing steps in Dp, named extraSmall through extraLarge, as one immutable value.
 */
package com.renvozo.belrovio.foundation.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

@Immutable
data class NewAppSpacing(
    val extraSmall: Dp,
    val small: Dp,
    val medium: Dp,
    val large: Dp,
    val extraLarge: Dp
)

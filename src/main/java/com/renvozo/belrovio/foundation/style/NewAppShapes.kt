/*
 * Holds three rounded-corner shapes; NewAppTheme.shapes returns the instance provided through
 * LocalShapes.
 */
package com.renvozo.belrovio.foundation.style

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Immutable

@Immutable
data class NewAppShapes(
    val small: RoundedCornerShape,
    val medium: RoundedCornerShape,
    val large: RoundedCornerShape
)

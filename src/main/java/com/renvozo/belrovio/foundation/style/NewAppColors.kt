/*
 * Color set behind NewAppTheme.colors; next to the AppColorSchemes palettes it adds contentMuted
 * and lacks backgroundWarning.
 */
package com.renvozo.belrovio.foundation.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class NewAppColors(
    val contentPrimary: Color,
    val contentSecondary: Color,
    val contentMuted: Color,
    val contentWhite: Color,
    val backgroundPrimary: Color,
    val backgroundSecondary: Color,
    val backgroundBrand: Color,
    val borderPrimary: Color
)

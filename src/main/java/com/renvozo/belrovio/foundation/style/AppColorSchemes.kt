/*
 * Defines two fixed AppColors palettes, light and dark, plus a composition local that hands one of
 * them to AppTheme.colors, falling back to lightColors when no provider sets it.
 */
package com.renvozo.belrovio.foundation.style

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

object AppColorSchemes {
    /**
     * Brand, warning and contentWhite match darkColors; only the content, background and border
     * tones change between the two.
     */
    val lightColors = AppColors(
        contentPrimary = Color(0xFF161617),
        contentSecondary = Color(0xFF3F4753),
        contentWhite = Color(0xFFFFFFFF),
        backgroundPrimary = Color(0xFFFFFFFF),
        backgroundSecondary = Color(0xFFF2F5F9),
        backgroundBrand = Color(0xFF0099FF),
        backgroundWarning = Color(0xFFD73B3B),
        borderPrimary = Color(0x11000000)
    )

    /**
     * The border is translucent white here and translucent black in lightColors.
     */
    val darkColors = AppColors(
        contentPrimary = Color(0xFFF2F5F9),
        contentSecondary = Color(0xFFCCD5E0),
        contentWhite = Color(0xFFFFFFFF),
        backgroundPrimary = Color(0xFF000000),
        backgroundSecondary = Color(0xFF161617),
        backgroundBrand = Color(0xFF0099FF),
        backgroundWarning = Color(0xFFD73B3B),
        borderPrimary = Color(0x19FFFFFF)
    )

    /**
     * Being static, a newly provided palette recomposes the whole subtree under the provider
     * rather than only the readers.
     */
    val localAppColors: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf { lightColors }
}

/*
 * Exposes the palette provided through localAppColors, readable only from composable code.
 */
package com.renvozo.belrovio.foundation.style

import androidx.compose.runtime.Composable

object AppTheme {
    val colors: AppColors
        @Composable
        get() = AppColorSchemes.localAppColors.current
}

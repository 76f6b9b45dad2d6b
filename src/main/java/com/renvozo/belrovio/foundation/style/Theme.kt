/*
 * Defines light and dark Material 3 schemes from AppColorSchemes, plus AppTheme, which runs
 * edge-to-edge handling for the current activity and then gives its content the light app colours,
 * a null ripple configuration and the light Material scheme inside FixedFontScale. AppTheme uses
 * only the light set; its enabled flag reaches only EdgeToEdgeApplier.
 */
@file:JvmName("Theme")

package com.renvozo.belrovio.foundation.style

import androidx.activity.compose.LocalActivity
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember

val lightColorScheme: ColorScheme = lightColorScheme(
    primary = AppColorSchemes.lightColors.backgroundBrand,
    onPrimary = AppColorSchemes.lightColors.contentWhite,
    background = AppColorSchemes.lightColors.backgroundPrimary,
    onBackground = AppColorSchemes.lightColors.contentPrimary,
    surface = AppColorSchemes.lightColors.backgroundPrimary,
    onSurface = AppColorSchemes.lightColors.contentPrimary
)

val darkColorScheme: ColorScheme = darkColorScheme(
    primary = AppColorSchemes.darkColors.backgroundBrand,
    onPrimary = AppColorSchemes.darkColors.contentWhite,
    background = AppColorSchemes.darkColors.backgroundPrimary,
    onBackground = AppColorSchemes.darkColors.contentPrimary,
    surface = AppColorSchemes.darkColors.backgroundPrimary,
    onSurface = AppColorSchemes.darkColors.contentPrimary
)

@Composable
fun AppTheme(enabled: Boolean, content: @Composable () -> Unit) {
    val colors = AppColorSchemes.lightColors
    val platformColorScheme = lightColorScheme
    val activity = LocalActivity.current

    // Keyed on enabled and activity, so a new applier is built only when either changes; activity
    // is null when no activity hosts the composition.
    val edgeToEdgeApplier = remember(enabled, activity) {
        EdgeToEdgeApplier(enabled, activity)
    }
    // SideEffect runs after every successful composition, so the applier is invoked on each
    // recomposition, not only when rebuilt.
    SideEffect { edgeToEdgeApplier() }

    // Content sees the app colours, no ripple, and the Material scheme.
    FixedFontScale {
        CompositionLocalProvider(
            AppColorSchemes.localAppColors provides colors,
            LocalRippleConfiguration provides null,
        ) {
            MaterialTheme(colorScheme = platformColorScheme, content = content)
        }
    }
}

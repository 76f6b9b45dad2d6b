/*
 * Gives two ways to ignore the user's font size setting: a composable that swaps LocalDensity for
 * one with the same pixel density and fontScale 1, and a Context extension that builds a context
 * whose configuration has fontScale 1.
 */
package com.renvozo.belrovio.foundation.style

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

@Composable
fun FixedFontScale(content: @Composable () -> Unit) {
    val density = LocalDensity.current
    // Keyed on density alone, so a change in the incoming fontScale never rebuilds it.
    val fixedDensity = remember(density.density) {
        Density(density = density.density, fontScale = 1f)
    }
    CompositionLocalProvider(
        LocalDensity provides fixedDensity
    ) {
        content()
    }
}

fun Context.withDefaultFontScale(): Context {
    val config = resources.configuration
    // Returns the same context when nothing needs to change.
    if (config.fontScale == 1f) return this
    val newConfig = Configuration(config)
    newConfig.fontScale = 1f
    return createConfigurationContext(newConfig)
}

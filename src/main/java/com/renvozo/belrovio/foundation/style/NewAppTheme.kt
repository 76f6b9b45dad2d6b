/*
 * Reads the current colors and shapes from LocalColors and LocalShapes; both getters are
 * composable, so only composition code can call them.
 */
package com.renvozo.belrovio.foundation.style

import androidx.compose.runtime.Composable

object NewAppTheme {
    val colors: NewAppColors
        @Composable
        get() = LocalColors.current

    val shapes: NewAppShapes
        @Composable
        get() = LocalShapes.current
}

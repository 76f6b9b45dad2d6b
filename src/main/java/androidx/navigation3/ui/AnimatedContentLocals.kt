package androidx.navigation3.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * Provides the [AnimatedContentScope] for the current scope. This enables each scene
 * to receive its own animated content scope.
 */
val LocalAnimatedContentScope: ProvidableCompositionLocal<AnimatedContentScope?> =
    compositionLocalOf<AnimatedContentScope?> { null }

/*
 * Runs the menu and circle animations toward the given state and, once both have finished, calls
 * onCollapsed only if that state is collapsed.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.coroutineScope

internal suspend fun collapseQuickActionMenu(
    expanded: Boolean,
    onCollapsed: () -> Unit,
    progress: Animatable<Float, AnimationVector1D>,
    circleProgress: Animatable<Float, AnimationVector1D>,
) {
    // coroutineScope waits for both animations before continuing
    coroutineScope {
        launchMenuAnimations(
            progress = progress,
            expanded = expanded,
            circleProgress = circleProgress,
        )
    }
    // On collapse the 300 ms menu tween outlasts the 260 ms circle tween, so onCollapsed runs
    // after the menu ends.
    if (!expanded) {
        onCollapsed()
    }
}

/*
 * Starts the menu and circle animations side by side as two child coroutines of the receiver
 * scope.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchMenuAnimations(
    progress: Animatable<Float, AnimationVector1D>,
    expanded: Boolean,
    circleProgress: Animatable<Float, AnimationVector1D>,
): Job {
    launch {
        animateMenuProgress(
            progress = progress,
            expanded = expanded,
        )
    }
    // Only the circle job is returned, so cancelling it leaves the menu animation running. A scope
    // that waits for its children still waits for both.
    return launch {
        animateCircleProgress(
            circleProgress = circleProgress,
            expanded = expanded,
        )
    }
}

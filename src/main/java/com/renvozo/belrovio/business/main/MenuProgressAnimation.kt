/*
 * Animates the menu progress value to 1 when expanding or to 0 when collapsing, over a fixed,
 * eased 300 ms tween.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateMenuProgress(
    progress: Animatable<Float, AnimationVector1D>,
    expanded: Boolean,
) {
    // animateTo interrupts any animation already running on progress, so a quick toggle turns back
    // from the current value.
    progress.animateTo(
        targetValue = if (expanded) 1f else 0f,
        animationSpec = tween(
            durationMillis = 300,
            easing = FastOutSlowInEasing,
        ),
    )
}

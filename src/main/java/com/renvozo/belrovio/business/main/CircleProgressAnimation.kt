/*
 * Animates a circle progress value to 1 when expanding and to 0 when collapsing, using a springy
 * motion to open and a fixed, eased 260 ms tween to close.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

internal suspend fun animateCircleProgress(
    circleProgress: Animatable<Float, AnimationVector1D>,
    expanded: Boolean,
) {
    circleProgress.animateTo(
        targetValue = if (expanded) 1f else 0f,
        animationSpec = if (expanded) {
            // A damping ratio below 1 lets the value overshoot 1 briefly before settling, giving a
            // small bounce on open.
            spring(
                dampingRatio = 0.75f,
                stiffness = 700f,
            )
        } else {
            // Closing has a fixed duration and no overshoot, so the value lands on 0 after 260 ms.
            tween(
                durationMillis = 260,
                easing = FastOutSlowInEasing,
            )
        },
    )
}

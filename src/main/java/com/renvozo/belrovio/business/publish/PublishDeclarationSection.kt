package com.renvozo.belrovio.business.publish

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState

// Animates the drag offset back to zero, writing each frame into the state.
private suspend fun animateDragOffset(
    initialOffset: Float,
    dragOffset: MutableFloatState,
) {
    // Suspends about 180 ms; if cancelled, the offset keeps the last frame's value.
    Animatable(initialOffset).animateTo(
        targetValue = 0f,
        animationSpec = tween(
            durationMillis = 180,
            easing = LinearOutSlowInEasing,
        ),
    ) {
        // Runs every frame, so readers of the state follow the animation.
        dragOffset.floatValue = value
    }
}

/*
 * Springs the viewport zoom toward a target, writing each frame into the float state.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableFloatState

internal suspend fun animateZoom(
    targetZoom: Float,
    viewportZoom: MutableFloatState
) {
    // animateTo suspends until the spring settles, so callers can await completion.
    Animatable(viewportZoom.floatValue).animateTo(
        targetValue = targetZoom,
        animationSpec = spring()
    ) {
        viewportZoom.floatValue = value
    }
}

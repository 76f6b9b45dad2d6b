/*
 * Springs the viewport pan toward a target, writing each animation frame into the shared state.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal suspend fun animatePan(
    targetPan: Offset,
    viewportPan: MutableState<Offset>
) {
    // A new Animatable starts from the current pan on each call, so motion continues from wherever
    // the state stands.
    Animatable(viewportPan.value, Offset.VectorConverter).animateTo(
        targetValue = targetPan,
        animationSpec = spring()
    ) {
        viewportPan.value = value
    }
}

/*
 * Suspending form of the joint zoom-and-pan spring animation.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.coroutineScope

internal suspend fun runZoomAndPan(
    targetZoom: Float,
    viewportZoom: MutableFloatState,
    targetPan: Offset,
    viewportPan: MutableState<Offset>
) {
    // coroutineScope waits for both launched animations, so this returns only once zoom and pan
    // settle; a failure in one cancels the other.
    coroutineScope {
        animateZoomAndPan(targetZoom, viewportZoom, targetPan, viewportPan)
    }
}

/*
 * Starts zoom and pan as two sibling coroutines in the receiver scope, so both animate at once and
 * this returns without waiting for either.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.animateZoomAndPan(
    targetZoom: Float,
    viewportZoom: MutableFloatState,
    targetPan: Offset,
    viewportPan: MutableState<Offset>
) {
    launch {
        animateZoom(targetZoom, viewportZoom)
    }
    launch {
        animatePan(targetPan, viewportPan)
    }
}

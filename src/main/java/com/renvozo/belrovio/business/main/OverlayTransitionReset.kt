package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Clears [overlayTransitionInProgress] after a 280 ms delay; does nothing while
 * [overlayTransitionEpoch] is still 0.
 */
internal class OverlayTransitionReset(
    private val overlayTransitionEpoch: MutableIntState,
    private val overlayTransitionInProgress: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // At epoch 0 the in-progress flag is left untouched.
        if (overlayTransitionEpoch.intValue == 0) return
        // If the caller is cancelled during this delay, the flag stays set.
        delay(280L)
        overlayTransitionInProgress.value = false
    }
}

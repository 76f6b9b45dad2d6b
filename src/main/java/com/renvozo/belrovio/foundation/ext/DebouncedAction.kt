/*
 * Filters click actions by elapsed real time, then passes an accepted action through the holder so
 * the current wrapper can run it.
 */
package com.renvozo.belrovio.foundation.ext

import android.os.SystemClock
import androidx.compose.runtime.State

internal class DebouncedAction(
    private val lastClickTime: LastClickTime,
    private val pendingAction: ActionHolder,
    private val latestAction: State<() -> Unit>
) : (() -> Unit) -> Unit {
    override fun invoke(action: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        val lastTime = lastClickTime.timestamp
        // Rejected calls do not reset the timestamp: if a click is accepted at 1000, a call at
        // 1400 is dropped and one at 1500 runs.
        if (lastTime != null && now - lastTime < 500L) {
            return
        }
        lastClickTime.timestamp = now
        pendingAction.action = action
        latestAction.value()
        pendingAction.action = null
    }
}

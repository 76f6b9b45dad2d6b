/*
 * Wraps the private preferences that hold the ball's side and vertical ratio. The placer and the
 * view read them, and snapToSide writes them.
 */
package com.renvozo.belrovio.foundation.debug.floating

import android.content.Context
import android.content.SharedPreferences

internal class FloatingBallPrefs(context: Context) {
    val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("debug_floating_ball", Context.MODE_PRIVATE)

    /**
     * A missing or unknown stored name makes valueOf throw, and runCatching turns that into LEFT.
     */
    fun getSide(): DebugFloatingBallSide = runCatching {
        DebugFloatingBallSide.valueOf(
            prefs.getString("side", DebugFloatingBallSide.LEFT.name) ?: "",
        )
    }.getOrDefault(DebugFloatingBallSide.LEFT)
}

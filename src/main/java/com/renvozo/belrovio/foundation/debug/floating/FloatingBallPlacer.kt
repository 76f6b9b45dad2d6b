/*
 * Adds the debug ball to a container as a Runnable, places it at the saved side and vertical
 * ratio, and records it in the shared state. It gives up if the state was detached since
 * scheduling, if the state now points at another activity, if the activity is finishing or
 * destroyed, or if the ball is suppressed.
 */
package com.renvozo.belrovio.foundation.debug.floating

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import kotlin.math.roundToInt

internal class FloatingBallPlacer(
    private val container: FrameLayout,
    private val activity: Activity,
    private val ball: FloatingBallView,
    private val state: FloatingBallState,
    private val expectedGeneration: Int,
) : Runnable {
    override fun run() {
        // Skip if the state was detached after this placement was scheduled.
        if (expectedGeneration != state.detachCount) return
        if (state.activity !== activity ||
            activity.isFinishing ||
            activity.isDestroyed ||
            FloatingBallState.suppressed
        ) {
            return
        }
        val ballSizePx = activity.dpToPx(52)
        val bounds = container.getMovementBounds(ballSizePx, ballSizePx)
        val minLeft = bounds.left
        val maxLeft = bounds.right
        val minTop = bounds.top
        val maxTop = bounds.bottom

        val side = ball.prefs.getSide()
        val targetLeft = if (side == DebugFloatingBallSide.LEFT) minLeft else maxLeft
        val verticalRange = (maxTop - minTop).coerceAtLeast(0)
        val ratio = ball.prefs.prefs.getFloat("vertical_ratio", 0.3f)
            .coerceIn(0f, 1f)
        // Example: bounds top 24 and bottom 1800 with ratio 0.3 give 24 + round(1776 × 0.3) = 24 +
        // 533 = 557.
        val targetTop = minTop + (verticalRange * ratio).roundToInt()

        container.addView(
            ball,
            FrameLayout.LayoutParams(ballSizePx, ballSizePx).apply {
                // START|TOP gravity makes the margins act as absolute offsets inside the
                // container, which FloatingBallView later reads and rewrites to move the ball.
                gravity = Gravity.START or Gravity.TOP
                leftMargin = targetLeft
                topMargin = targetTop
            },
        )
        state.ball = ball
    }
}

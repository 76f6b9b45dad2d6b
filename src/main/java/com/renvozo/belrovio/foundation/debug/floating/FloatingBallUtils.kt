/*
 * Dp-to-pixel conversion, and the margin range in which a ball of a given size fits inside a view
 * while staying clear of system bars and display cutouts.
 */
package com.renvozo.belrovio.foundation.debug.floating

import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.roundToInt

/**
 * Example: 52 dp at density 2.625 is 136.5, which rounds to 137 px.
 */
internal fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()

internal fun View.getMovementBounds(
    ballWidth: Int,
    ballHeight: Int,
): MovementBounds {
    val insets = ViewCompat.getRootWindowInsets(this)
        ?.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
    val minLeft = insets?.left ?: 0
    val minTop = insets?.top ?: 0
    // The maximum is clamped to at least the minimum, so a view smaller than the ball yields a
    // single-point range rather than an inverted one. With no insets available, every inset counts
    // as 0.
    val maxLeft = (width - (insets?.right ?: 0) - ballWidth).coerceAtLeast(minLeft)
    val maxTop = (height - (insets?.bottom ?: 0) - ballHeight).coerceAtLeast(minTop)

    return MovementBounds(
        left = minLeft,
        top = minTop,
        right = maxLeft,
        bottom = maxTop,
    )
}

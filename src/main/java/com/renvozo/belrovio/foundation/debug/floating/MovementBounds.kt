/*
 * The allowed margin range. right and bottom are the largest left and top margins, not view edges.
 */
package com.renvozo.belrovio.foundation.debug.floating

internal data class MovementBounds(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
)

/*
 * Holds a viewport height and a scroll flag, printed under the name Result.
 */
package com.renvozo.library.mtsubxml.ui

data class ViewportResult(
    val viewportHeight: Int,
    val canScroll: Boolean
) {
    override fun toString(): String = "Result(viewportHeight=$viewportHeight, canScroll=$canScroll)"
}

/*
 * Linear layout manager whose smooth scroll brings the target item's center to the list's center,
 * shifted by scrollOffset pixels, at a speed set by scrollSpeedDp. Each smoothScrollToPosition
 * call builds a fresh scroller from the current field values, so changing them affects the next
 * scroll.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

open class CenterLayoutManager : LinearLayoutManager {
    var scrollSpeedDp = 0f
    var scrollOffset = 0

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context, orientation, reverseLayout
    )

    override fun smoothScrollToPosition(
        recycler: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        // Any exception from building or starting the scroll is swallowed, so the call then does
        // nothing.
        try {
            val smoothScroller = CenterSmoothScroller(
                recycler.context,
                scrollSpeedDp,
                scrollOffset
            )
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        } catch (e: Exception) {
        }
    }

    private class CenterSmoothScroller(
        context: Context,
        private val dpPerInch: Float,
        private val offset: Int
    ) :
        LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // 负值时使用默认速度
            return if (dpPerInch < 0) {
                // The return value is milliseconds per pixel. Negative speeds use 25 ms per inch
                // divided by the screen dpi, while zero takes the else branch and gives zero.
                25 / displayMetrics.densityDpi.toFloat()
            } else {
                // Otherwise the field acts as milliseconds per dp; for example, 1f on a density-3
                // screen gives about 0.33 ms per pixel.
                dpPerInch / displayMetrics.density
            }
        }

        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Returns the box center minus the view center minus offset. For example, a box of
            // 0..1000 and a view of 100..300 give 500 - 200 - offset, so an offset of 0 yields
            // 300. Integer division drops half pixels.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2) - offset
        }
    }
}

/*
 * Linear layout manager whose smooth scrolls centre the target item in the list at a fixed speed
 * per pixel. smoothScrollToPosition creates the inner scroller for each request. That scroller
 * gets scroll vectors from this manager and replaces the fit and speed calculations.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

internal class AutoLinearLayoutManager(context: Context?) :
    LinearLayoutManager(context) {
    // 滑动速度随屏幕密度变化
    private val speedPerPixel = context?.resources?.displayMetrics?.let { 3.0f / it.density } ?: 3.5f

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val scroller = AutoSmoothScroller(recyclerView?.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    private inner class AutoSmoothScroller constructor(context: Context?) : LinearSmoothScroller(context) {
        override fun computeScrollVectorForPosition(targetPosition: Int) =
            this@AutoLinearLayoutManager.computeScrollVectorForPosition(targetPosition)

        /**
         * Always return -1, won't influence the smooth scrolling
         */
        override fun getVerticalSnapPreference() = -1

        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            val viewWidth = viewEnd - viewStart
            val boxWidth = boxEnd - boxStart

            val viewCenter = viewStart + (viewWidth / 2)
            val boxCenter = boxStart + (boxWidth / 2)

            // Centres the view in the box and ignores snapPreference; e.g. a view at 100..300 in a
            // box at 0..1000 has centres 200 and 500, giving 300.
            return boxCenter - viewCenter

        }

        /**
         * Ignores displayMetrics and returns the value fixed at construction: 3 / density
         * milliseconds per pixel, so 1 at density 3, or 3.5 when no context was given.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // 返回滑动一个pixel需要多少毫秒
            return speedPerPixel
        }
    }
}

/*
 * Sets horizontal gaps around RecyclerView items. The first item gets the edge gap on its left and
 * the last item gets it on its right. Each pair of neighbours gets half the inner gap from each
 * side, so together they make the full gap.
 */
package com.renvozo.library.mtsubxml.ui

import android.graphics.Rect
import android.view.View
import dimen.DimenConverter
import androidx.recyclerview.widget.RecyclerView

/**
 * 水平列表之间的间距
 * @param applyToSingle 列表只有一个数据时是否仍然设置间距
 */
class HorizontalSpaceItemDecoration(
    edgeSpacingPx: Float,
    innerSpacingPx: Float,
    private val padLastItem: Boolean,
    private val applyToSingle: Boolean,
) : RecyclerView.ItemDecoration() {

    private val edgeSpacing = (edgeSpacingPx + 0.5f).toInt()
    /**
     * Half of the inner gap, rounded to the nearest pixel: 10 px becomes 5 on each side of a
     * joint.
     */
    private val innerSpacing = (innerSpacingPx / 2f + 0.5f).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val totalItemCount = parent.adapter?.itemCount ?: return
        // With one item and applyToSingle false, outRect is left untouched.
        if (parent.adapter?.itemCount == 1 && !applyToSingle) return

        val position = parent.getChildAdapterPosition(view)

        with(outRect) {
            when (position) {
                0 -> {
                    left = edgeSpacing
                    right = innerSpacing
                }

                totalItemCount - 1 -> {
                    left = innerSpacing
                    right = if (padLastItem) edgeSpacing - DimenConverter.dpToPx(8) else edgeSpacing
                }

                else -> {
                    left = innerSpacing
                    right = innerSpacing
                }
            }
        }
    }
}

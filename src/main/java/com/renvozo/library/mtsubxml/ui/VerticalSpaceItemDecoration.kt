/*
 * Sets vertical gaps around RecyclerView items. The first item gets the edge gap above it, and the
 * last item gets the edge gap plus an extra bottom gap below it. Each pair of neighbours gets half
 * the item gap from each side. With hasHeader set, the first item's top and the last item's bottom
 * are 0.
 */
package com.renvozo.library.mtsubxml.ui

import android.graphics.Rect
import android.view.View
import dimen.DimenConverter
import androidx.recyclerview.widget.RecyclerView

/**
 * 垂直列表之间的间距
 */
class VerticalSpaceItemDecoration(
    edgeSpacingPx: Float,
    itemSpacingPx: Float,
    private val padEdges: Boolean,
    bottomSpacingPx: Float,
) : RecyclerView.ItemDecoration() {

    private val edgeSpacing = (edgeSpacingPx + 0.5f).toInt()
    private val itemSpacing = (itemSpacingPx / 2f + 0.5f).toInt()
    /**
     * 0.5f.toInt() truncates to 0, so this adds nothing to the top offsets.
     */
    private val fixedGap = 0.5f.toInt()
    private val bottomSpacing = (bottomSpacingPx + 0.5f).toInt()

    var hasHeader = false

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val totalItemCount = parent.adapter?.itemCount ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || totalItemCount <= 0) {
            return
        }

        // With padEdges and at most 3 items, the extra bottom gap is dropped: 3 items give 0,
        // while 4 items keep bottomSpacing.
        val bottomSpacing = if (padEdges && totalItemCount <= 3) 0 else bottomSpacing

        with(outRect) {
            // A single item gets both edge gaps, since it is first and last at once.
            if (totalItemCount == 1) {
                top = if (hasHeader) 0 else fixedGap + edgeSpacing
                bottom = if (!hasHeader) {
                    (if (padEdges) edgeSpacing - DimenConverter.dpToPx(8) else edgeSpacing) + bottomSpacing
                } else 0
            } else {
                when (position) {
                    0 -> {
                        top = if (!hasHeader) edgeSpacing + fixedGap else 0
                        bottom = itemSpacing
                    }

                    totalItemCount - 1 -> {
                        top = itemSpacing
                        bottom = if (hasHeader) 0 else if (padEdges) {
                            edgeSpacing - DimenConverter.dpToPx(8) + bottomSpacing
                        } else {
                            edgeSpacing + bottomSpacing
                        }
                    }

                    else -> {
                        top = itemSpacing
                        bottom = itemSpacing
                    }
                }
            }
        }
    }
}

package com.renvozo.library.mtsubxml.base.rv

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class CenterLayoutManagerWithInitPosition @JvmOverloads constructor(
    context: Context, orientation: Int = RecyclerView.HORIZONTAL
) : CenterLayoutManager(context, orientation, false) {
    var pendingPosition = 0
    var pendingOffset = 0

    init {
        scrollSpeedDp = 1f
        // -1 means no pending position.
        pendingPosition = -1
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        if (state == null) {
            super.onLayoutChildren(recycler, state)
            return
        }
        // Position 0 never qualifies. The jump waits until state.itemCount covers the pending index,
        // then both fields reset so it happens only once.
        if (pendingPosition > 0 && state.itemCount >= pendingPosition + 1) {
            // Negative offsets are clamped to 0.
            scrollToPositionWithOffset(pendingPosition, max(pendingOffset, 0))
            pendingOffset = 0
            pendingPosition = -1
        }
        super.onLayoutChildren(recycler, state)
    }
}

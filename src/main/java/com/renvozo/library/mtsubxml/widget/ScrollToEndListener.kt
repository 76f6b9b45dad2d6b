package com.renvozo.library.mtsubxml.widget

import androidx.recyclerview.widget.RecyclerView
import app.talnenix.binding.ItemListBinding

/**
 * Keeps the retain dialog's endless image list endless: when a scroll stops at either end of the
 * list, it jumps back to the middle position, so the user can go on scrolling both ways.
 */
class ScrollToEndListener(private val binding: ItemListBinding) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val list = binding.listView
        if (!list.canScrollHorizontally(1) || !list.canScrollHorizontally(-1)) {
            list.scrollToPosition(Int.MAX_VALUE / 2)
        }
    }
}

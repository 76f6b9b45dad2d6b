package com.renvozo.library.mtsubxml.widget

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * The holder of the child with the widest on-screen part; null when no child shows. Ties keep the
 * earlier child.
 */
fun RecyclerView.findMostVisibleViewHolder(): RecyclerView.ViewHolder? {
    val rect = Rect()
    var widest = 0
    var holder: RecyclerView.ViewHolder? = null
    for (index in 0 until childCount) {
        val child = getChildAt(index) ?: continue
        if (child.getGlobalVisibleRect(rect) && rect.width() > widest) {
            widest = rect.width()
            holder = getChildViewHolder(child)
        }
    }
    return holder
}

/** The adapter position of [findMostVisibleViewHolder], or [RecyclerView.NO_POSITION]. */
fun RecyclerView.findMostVisibleChildPosition(): Int =
    findMostVisibleViewHolder()?.absoluteAdapterPosition ?: RecyclerView.NO_POSITION

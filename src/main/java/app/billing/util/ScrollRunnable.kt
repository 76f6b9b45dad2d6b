package app.billing.util

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls the list so the item at position sits in the middle of it, measured along the layout
 * manager's orientation. Without the item's view the item's start is centred.
 */
class ScrollRunnable(
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager,
    private val position: Int,
    private val itemView: View?
) : Runnable {
    override fun run() {
        val offset = if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
            recyclerView.width - (itemView?.width ?: 0)
        } else {
            recyclerView.height - (itemView?.height ?: 0)
        }
        layoutManager.scrollToPositionWithOffset(position, offset / 2)
    }
}

/*
 * Runnable that, when the selected product sits after the first item, stores a pending position
 * and offset in the layout manager so that item starts centered; an index of -1 or 0 leaves it
 * unchanged.
 */
package com.renvozo.library.mtsubxml.ui

import dimen.DimenConverter
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter

class ScrollToInitPositionTask(
    private val adapter: LanveBexProductAdapter,
    private val owner: LanveBexMdDialogFragment,
    private val recyclerView: RecyclerView,
    private val layoutManager: CenterLayoutManagerWithInitPosition
) : Runnable {
    override fun run() {
        val position = adapter.indexOfProduct(adapter.selectedProductId)
        if (position != -1 && position > 0) {
            // 让选中项在屏幕中居中
            val screenWidth = recyclerView.resources.displayMetrics.widthPixels
            val itemWidth = DimenConverter.dpToPxFloat(107f).toFloat()
            // Example: a 1080 px screen and a 107 dp item at 3x density (321 px) give an offset of
            // 379 px.
            val initX = ((screenWidth - itemWidth) / 2).toInt()
            layoutManager.pendingOffset = initX
            layoutManager.pendingPosition = position
        }
    }
}

/*
 * Starts the banner's automatic loop once the RecyclerView has laid out a banner. On each global
 * layout pass it checks whether the most visible view holder is a LanveBexBannerViewHolder. At the
 * first pass where it is, it unregisters itself, clears the controller's reference to it, starts
 * the adapter's loop on that holder and refreshes the indicator.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import app.billing.util.removeGlobalLayoutListener
import com.renvozo.library.mtsubxml.ui.banner.LanveBexBannerViewHolder
import com.renvozo.library.mtsubxml.widget.findMostVisibleViewHolder

class BannerLayoutListener(
    private val recyclerView: RecyclerView,
    private val controller: LanveBexBannerController,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // A null holder or a holder of another type fails the safe cast, so nothing happens and
        // the listener waits for the next layout pass.
        val holder = recyclerView.findMostVisibleViewHolder() as? LanveBexBannerViewHolder
        if (holder != null) {
            // Unregistering before the loop starts means the loop is started at most once, even
            // though layout passes keep firing.
            recyclerView.removeGlobalLayoutListener(this)
            controller.globalLayoutListener = null
            controller.adapter?.startAutomaticLoop(holder)
            controller.updateIndicator()
        }
    }
}

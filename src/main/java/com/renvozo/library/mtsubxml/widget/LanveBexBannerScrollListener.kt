/*
 * Ties banner scroll events to the dialog's banner controller. A drag start stops the automatic
 * loop. The end of a drag or of an automatic step restarts the loop from the holder that is most
 * visible at that moment. Each action is skipped when the controller is null or its loop is
 * disabled.
 */
package com.renvozo.library.mtsubxml.widget

import com.renvozo.library.mtsubxml.ui.banner.BannerScrollListener
import app.logging.MtssLog

class LanveBexBannerScrollListener(private val dialog: VipRetainDialog) :
    BannerScrollListener() {

    override fun scrollToNext() {
        MtssLog.info("OnLanveBexBannerScrollListener", "onBannerAutoNextScrollStop")
        snapToCenter()
    }

    override fun stopAutoScroll() {
        MtssLog.info("OnLanveBexBannerScrollListener", "onBannerDragScrollStart")
        dialog.bannerController?.takeIf { it.isLoopEnabled() }?.stopAutomaticLoop(false)
    }

    override fun resumeAutoScroll() {
        MtssLog.info("OnLanveBexBannerScrollListener", "onBannerDragScrollStop")
        snapToCenter()
    }

    private fun snapToCenter() {
        dialog.bannerController?.takeIf { it.isLoopEnabled() }?.let {
            // Nothing restarts if the list is gone or has no most-visible holder.
            dialog.bannerRecyclerView?.findMostVisibleViewHolder()?.let { holder ->
                dialog.bannerController?.startAutomaticLoop(holder)
            }
        }
    }

}

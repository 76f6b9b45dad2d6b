/*
 * Drives the banner's automatic loop from scroll events: a drag start stops the loop, while an
 * auto-scroll stop or a drag stop restarts it from the most visible holder and refreshes the
 * indicator.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.ui.banner.BannerScrollListener
import com.renvozo.library.mtsubxml.widget.findMostVisibleViewHolder
import app.logging.MtssLog

class OnLanveBexBannerScrollListener(private val host: LanveBexBannerController) : BannerScrollListener() {
    override fun scrollToNext() {
        MtssLog.info("OnLanveBexBannerScrollListener", "onBannerAutoNextScrollStop")
        updateBannerHolder()
    }

    override fun stopAutoScroll() {
        MtssLog.info("OnLanveBexBannerScrollListener", "onBannerDragScrollStart")
        if (host.adapter?.isLoopEnabled() == true) {
            host.adapter?.stopAutomaticLoop(false)
        }
    }

    override fun resumeAutoScroll() {
        MtssLog.info("OnLanveBexBannerScrollListener", "onBannerDragScrollStop")
        updateBannerHolder()
    }

    /**
     * The loop restarts only when looping is enabled and a visible holder is found, but the
     * indicator is updated in every case.
     */
    fun updateBannerHolder() {
        if (host.adapter?.isLoopEnabled() == true) {
            host.bannerView.findMostVisibleViewHolder()?.let {
                host.adapter?.startAutomaticLoop(it)
            }
        }
        host.updateIndicator()
    }
}

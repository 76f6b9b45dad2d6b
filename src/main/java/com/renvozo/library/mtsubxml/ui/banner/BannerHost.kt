package com.renvozo.library.mtsubxml.ui.banner

import androidx.fragment.app.q
import com.renvozo.library.mtsubxml.api.LanveBexBanner

/**
 * Lets banner code show, update and hide a LanveBexBanner; the fragment manager may be null.
 */
interface BannerHost {
    fun getFragmentManager(): q?
    fun showBanner(content: LanveBexBanner)
    fun updateBanner(content: LanveBexBanner)
    fun hideBanner()
}

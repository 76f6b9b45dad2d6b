package com.renvozo.library.mtsubxml.ui.banner

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.api.LanveBexBanner

/**
 * Lets banner code show, update and hide a LanveBexBanner; the fragment manager may be null.
 */
interface BannerHost {
    fun getFragmentManager(): FragmentActivity?
    fun showBanner(content: LanveBexBanner)
    fun updateBanner(content: LanveBexBanner)
    fun hideBanner()
}

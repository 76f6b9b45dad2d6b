package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.widget.RightsInfoDialog2

internal class DismissListener(private val activity: LanveBexRedeemContainerActivity) :
    RightsInfoDialog2.DismissListener {
    /**
     * Dismissing the rights dialog also closes the container activity.
     */
    override fun onDismiss() {
        activity.finish()
    }
}

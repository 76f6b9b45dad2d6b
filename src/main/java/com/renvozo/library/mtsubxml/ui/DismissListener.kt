/*
 * Finishes the redeem container activity when the balance dialog reports dismissal.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.widget.MDBalanceDialog

internal class DismissListener(private val activity: LanveBexRedeemContainerActivity) :
    MDBalanceDialog.DismissListener {
    override fun onDismiss() {
        activity.finish()
    }
}

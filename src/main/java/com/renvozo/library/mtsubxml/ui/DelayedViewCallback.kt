package com.renvozo.library.mtsubxml.ui

import android.view.View
import com.renvozo.library.mtsubxml.widget.RedPacketDialog

class DelayedViewCallback(
    val enabled: Boolean,
    val view: View,
    val activity: LanveBexMixedMemberActivity
) : RedPacketDialog.RedPacketCallback {
    override fun onConfirm() {
        // Confirm and cancel act only when enabled, each after a 500 ms delay posted on the view.
        // When disabled, both do nothing.
        if (enabled) view.postDelayed({
            activity.submitPayment()
        }, 500)
    }

    override fun onCancel() {
        if (enabled) view.postDelayed({
            activity.refreshProductsWithDefaults()
        }, 500)
    }
}

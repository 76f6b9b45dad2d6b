/*
 * Red envelope dialog listener that, only when enabled, posts a 500 ms delayed action on the given
 * view: confirm submits the activity's payment and cancel reloads its default products. When
 * disabled, both buttons do nothing.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog

class DelayedViewCallback(
    val enabled: Boolean,
    val view: View,
    val activity: LanveBexMixedMemberActivity
) : RedEnvelopeDialog.RedEnvelopeListener {
    override fun onConfirm() {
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

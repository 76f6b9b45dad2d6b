/*
 * Runnable that finds the first red packet product in the selected product group, asks the adapter
 * for that item's on-screen location, and shows a RedEnvelopeDialog at those coordinates with a
 * DelayedViewCallback for confirm and cancel.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog
import api.model.ProductListsData
import app.logging.MtssLog

internal class RedPacketPopupTask2(
    private val activity: LanveBexMixedMemberActivity,
    private val hostActivity: LanveBexMixedMemberActivity,
    private val listener: ProductListsData.RedEnvelopePromotion?,
    private val windowConfig: TalneNixWindowConfigForServe?,
    private val enabled: Boolean,
    private val anchorView: View?,
) : Runnable {
    override fun run() {
        // Stays -1 if no product is a red packet, and that value is still passed to
        // getItemLocation.
        var index = -1
        loopFor@ for (group in LanveBexMixedMemberActivity.selectedProductGroup.productList) {
            // idx is the position within its own group, not across all groups, so a red packet in
            // a later group yields its in-group index.
            for ((idx, product) in group.products.withIndex()) {
                if (product.sdkIsRedPacket) {
                    MtssLog.info("redPacket", "redPacketIndex:::$idx")
                    index = idx
                    break@loopFor
                }
            }
        }
        // 获取目标位置的坐标
        val redPacketRect = activity.multiTypeAdapter.getItemLocation(index)
        MtssLog.info("redPacket", "pointX:::${redPacketRect.x}+,pointY:::${redPacketRect.y}")
        val x = redPacketRect.x
        val y = redPacketRect.y
        val callback = DelayedViewCallback(enabled, anchorView!!, activity)
        RedEnvelopeDialog(
            hostActivity,
            windowConfig!!,
            listener,
            x.toFloat(),
            y.toFloat(),
            callback
        ).show()
    }
}

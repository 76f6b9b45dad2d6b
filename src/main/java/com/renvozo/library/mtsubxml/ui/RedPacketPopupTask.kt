/*
 * Runs as a Runnable that finds where the red packet product is shown on screen and opens a
 * RedEnvelopeDialog from that point. Each public constructor stores its arguments in the shared
 * untyped slots host, owner and target, and it sets a type tag of 0 or 1. run uses the tag to cast
 * the slots back to the types that constructor stored. Branch 0 measures the item view in the
 * payment activity's product list. Branch 1 asks the nonmember adapter for the item center.
 */
package com.renvozo.library.mtsubxml.ui

import android.graphics.Point
import android.view.View
import androidx.fragment.app.FragmentActivity
import api.model.ProductListsData
import app.logging.MtssLog
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog

/**
 * 定位红包商品在屏幕上的位置后弹出红包弹窗
 */
class RedPacketPopupTask private constructor(
    private val type: Int,
    private val host: Any,
    private val owner: Any,
    private val redPacketInfo: ProductListsData.RedEnvelopePromotion,
    private val target: Any,
    private val isChecked: Boolean,
    val anchorView: View,
) : Runnable {

    /**
     * Tag 0 stores the fragment in host, productLists in owner and the activity in target; branch
     * 0 of run casts them back in that order.
     */
    constructor(
        fragment: TalnenixPaymentActivity,
        productLists: ProductListsData,
        activity: FragmentActivity,
        redPacketInfo: ProductListsData.RedEnvelopePromotion,
        isChecked: Boolean,
        anchorView: View,
    ) : this(0, fragment, productLists, redPacketInfo, activity, isChecked, anchorView)

    /**
     * Tag 1 stores the activity in host, the dialog activity in owner and the window config in
     * target.
     */
    constructor(
        activity: LanveBexNonmemberActivity,
        dialogActivity: LanveBexNonmemberActivity,
        redPacketInfo: ProductListsData.RedEnvelopePromotion,
        talneNixWindowConfig: TalneNixWindowConfigForServe,
        isChecked: Boolean,
        anchorView: View,
    ) : this(1, activity, dialogActivity, redPacketInfo, talneNixWindowConfig, isChecked, anchorView)

    override fun run() {
        // Because the primary constructor is private, the tag is always 0 or 1, and each tag
        // matches the slot layout that its constructor wrote.
        when (type) {
            0 -> {
                val fragment = host as TalnenixPaymentActivity
                val productLists = owner as ProductListsData
                val activity = target as FragmentActivity
                // Any touch listener on the mask view is removed before the dialog is shown.
                fragment.touchMaskView?.setOnTouchListener(null)
                val index = findRedPacketIndex(productLists)
                // If the product section or its adapter is missing, run returns without showing a
                // dialog.
                val adapter = fragment.productSection?.productAdapter ?: return
                val recyclerView = adapter.recyclerView
                // 找不到红包商品或其 item 不可见时，以列表中心为弹窗起点
                val point = if (index == -1) {
                    recyclerView.centerOnScreen()
                } else {
                    // findViewHolderForAdapterPosition returns null for a position that has no
                    // laid-out view, which is what triggers the fallback to the list center.
                    recyclerView.findViewHolderForAdapterPosition(index)?.itemView?.centerOnScreen()
                        ?: recyclerView.centerOnScreen()
                }
                MtssLog.info("redPacket", "pointX:::" + point.x + "+,pointY:::" + point.y)
                val talneNixWindowConfig = fragment.config
                RedEnvelopeDialog(
                    activity,
                    talneNixWindowConfig,
                    redPacketInfo,
                    point.x.toFloat(),
                    point.y.toFloat(),
                    DialogLifecycleCallback(isChecked, anchorView, fragment),
                ).show()
            }
            else -> {
                val activity = host as LanveBexNonmemberActivity
                val dialogActivity = owner as LanveBexNonmemberActivity
                val talneNixWindowConfig = target as TalneNixWindowConfigForServe
                // This branch reads the products from the static
                // LanveBexNonmemberActivity.currentProductLists, not from a constructor argument.
                val index = findRedPacketIndex(LanveBexNonmemberActivity.currentProductLists)
                // When there is no red packet product, -1 is passed to getItemCenter as is; unlike
                // branch 0, this branch has no fallback to the list center.
                val point = activity.adapter.getItemCenter(index)
                MtssLog.info("redPacket", "pointX:::" + point.x + "+,pointY:::" + point.y)
                RedEnvelopeDialog(
                    dialogActivity,
                    talneNixWindowConfig,
                    redPacketInfo,
                    point.x.toFloat(),
                    point.y.toFloat(),
                    DelayedAnalyticsCallback(isChecked, anchorView, activity),
                ).show()
            }
        }
    }

    /** 返回首个红包商品在其分组内的下标，没有则返回 -1 */
    private fun findRedPacketIndex(productLists: ProductListsData): Int {
        productLists.product_list.forEach {
            // The scan stops at the first flagged product. For example, groups [A, B] and [C(red),
            // D(red)] give 0, which is C's position inside the second group.
            it.products.forEachIndexed { index, productInfo ->
                if (productInfo.sdkIsRedPacket) {
                    MtssLog.info("redPacket", "redPacketIndex:::$index")
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Adds half the view's size to its top-left screen position. For example, a view at (100, 400)
     * that is 200x80 gives the point (200, 440).
     */
    private fun View.centerOnScreen(): Point {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return Point(width / 2 + location[0], height / 2 + location[1])
    }
}

package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.VipContractQuery
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

/**
 * A layout that places its children in rows, left to right, and starts a new row when the next
 * child does not fit; [DEFAULT_SPACING] pixels stand between children and between rows. A VIP window
 * holds its footer links in one.
 */
class FlexBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        var usedWidth = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + DEFAULT_SPACING
                rowHeight = 0
            }
            x += child.measuredWidth + DEFAULT_SPACING
            usedWidth = maxOf(usedWidth, x - DEFAULT_SPACING)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec),
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility == View.GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + DEFAULT_SPACING
                rowHeight = 0
            }
            child.layout(
                paddingLeft + x, paddingTop + y,
                paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight,
            )
            x += child.measuredWidth + DEFAULT_SPACING
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }

    companion object {
        const val DEFAULT_SPACING = 8

        /**
         * Shows the footer links of [activity]'s window that [config] enables and lets the renewal management link open the contract manager.
         */
        @JvmStatic
        fun setup(
            activity: FragmentActivity,
            layout: ViewGroup,
            config: TalneNixWindowConfigForServe,
            callback: TalneNixWindowHelper.VipWindowCallback?,
        ) {
            val root = activity.window.decorView
            root.findViewById<View>(R.id.talnenix_vip__tv_footer_redeem_code)?.isVisible = config.redeemCodeViewVisible
            root.findViewById<View>(R.id.talnenix_vip__tv_footer_sub_renewal_management)?.apply {
                isVisible = config.renewalManagementVisible
                setOnClickListener {
                    VipContractQuery.queryValidContracts(
                        activity, config.appId, config.themePathInt, config.vipManagerImage, config.vipGroupId,
                        null, config.pointArgs.traceId, object : TalneNixWindowHelper.DismissCallback {},
                    )
                }
            }
        }
    }
}

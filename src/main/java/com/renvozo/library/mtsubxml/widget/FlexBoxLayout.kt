package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.VipContractQuery
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import dimen.DimenConverter

/** The row of footer links under a VIP window's products, [DEFAULT_SPACING] dp apart. */
class FlexBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    companion object {
        const val DEFAULT_SPACING = 8

        /**
         * Shows the footer links of [activity]'s window that [config] enables, spaces the links in
         * [layout], and lets the renewal management link open the contract manager.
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
            val spacing = DimenConverter.dpToPx(DEFAULT_SPACING)
            for (index in 1 until layout.childCount) {
                (layout.getChildAt(index).layoutParams as? MarginLayoutParams)?.marginStart = spacing
            }
            layout.requestLayout()
        }
    }
}

package com.renvozo.library.mtsubxml.widget

import app.logging.TalneNixAnalytics
import android.view.View
import com.renvozo.library.mtsubxml.PlanClickCallback
import com.renvozo.library.mtsubxml.SubscribeEntry
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.pay.internal.network.bean.PayItemInfo
import paychannel.PayChannelAdapter
import plan.PlanInfo

/**
 * One listener for two click sites chosen by kind. The argument types depend on kind, and
 * mismatches throw ClassCastException.
 */
class ClickActionListener(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?,
    private val third: Any?,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val serve = first as TalneNixWindowConfigForServe
                val planCallback: PlanClickCallback? = second as SubscribeEntry.WindowCallback?
                val plan = third as PlanInfo
                // Only source, traceId and customParams come from pointArgs; every other
                // positional argument is -1 or empty.
                TalneNixAnalytics.trackEvent(
                    "vip_halfwindow_duo_plan_click", -1, "", "", -1, "", -1, -1,
                    serve.pointArgs.source, -1, "", "", serve.pointArgs.traceId,
                    serve.pointArgs.customParams
                )
                // With no callback the click is only tracked.
                planCallback?.onDuoPlanClick(plan, serve.pointArgs)
            }
            else -> {
                val adapter = first as PayChannelAdapter
                val holder = second as PayChannelAdapter.ChannelHolder
                val info = third as PayItemInfo
                // Re-clicking the selected channel does nothing. Otherwise the old holder is
                // unchecked first, so exactly one stays checked and selectedPlat matches it.
                if (adapter.selectedHolder != holder) {
                    adapter.selectedHolder?.let { PayChannelAdapter.setChecked(it, false) }
                    PayChannelAdapter.setChecked(holder, true)
                    adapter.selectedHolder = holder
                    adapter.selectedPlat = info.plat
                }
            }
        }
    }
}

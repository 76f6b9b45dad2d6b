/*
 * Counts down in one-second ticks, pushes each remaining time to five text views and keeps a
 * remaining time for each tab on the activity. The selected tab takes the timer's value. The other
 * two tabs drop by 1000 per tick while they are positive and become 0 once they are at or below
 * zero. When the timer ends, it picks the current tab's biz code, zeroes the display and requests
 * the entrance product group again, which SubscribeRequestCallback handles.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.CountDownTimer
import android.widget.TextView
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import subscription.config.TalneNixConfig

/**
 * 倒计时：维护各 Tab 的剩余时间，结束时重新请求商品列表。
 */
class LanveBexCountdownTimer(millisInFuture: Long, private val activity: LanveBexNonmemberActivity, private val firstView: TextView, private val secondView: TextView, private val thirdView: TextView, private val fourthView: TextView, private val fifthView: TextView) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        LanveBexNonmemberActivity.updateCountdownText(millisUntilFinished, firstView, secondView, thirdView, fourthView, fifthView)

        // Tab indices are 1-based, and any other index updates only the text. Example: on tab 2
        // with tab1 at 1500, ticks give 500, then -500, then 0.
        when (activity.currentTabIndex) {
            1 -> {
                activity.tab1CountdownEnd = millisUntilFinished
                activity.tab2CountdownEnd = if (activity.tab2CountdownEnd > 0) activity.tab2CountdownEnd - 1000 else 0L
                activity.tab3CountdownEnd = if (activity.tab3CountdownEnd > 0) activity.tab3CountdownEnd - 1000 else 0L
            }

            2 -> {
                activity.tab2CountdownEnd = millisUntilFinished
                activity.tab1CountdownEnd = if (activity.tab1CountdownEnd > 0) activity.tab1CountdownEnd - 1000 else 0L
                activity.tab3CountdownEnd = if (activity.tab3CountdownEnd > 0) activity.tab3CountdownEnd - 1000 else 0L
            }

            3 -> {
                activity.tab3CountdownEnd = millisUntilFinished
                activity.tab1CountdownEnd = if (activity.tab1CountdownEnd > 0) activity.tab1CountdownEnd - 1000 else 0L
                activity.tab2CountdownEnd = if (activity.tab2CountdownEnd > 0) activity.tab2CountdownEnd - 1000 else 0L
            }
        }
    }

    override fun onFinish() {
        if (!LanveBexNonmemberActivity.tabData.data.isNullOrEmpty()) {
            // Index 2 reads the second entry. An index past the list, or an entry with a null
            // code, keeps the previous biz code.
            LanveBexNonmemberActivity.currentBizCode = LanveBexNonmemberActivity.tabData.data?.getOrNull(activity.currentTabIndex - 1)?.entranceBizCode
                ?: LanveBexNonmemberActivity.currentBizCode
        }

        LanveBexNonmemberActivity.updateCountdownText(0L, firstView, secondView, thirdView, fourthView, fifthView)

        // Without a serve config no request is sent, but the timer reference is still cleared.
        val config = LanveBexNonmemberActivity.serveConfig
        if (config != null) {
            LanveBexApiHelper.getEntranceProductsGroup(
                appId = config.appId,
                productEntranceBizCode = LanveBexNonmemberActivity.currentBizCode,
                vipGroupId = config.vipGroupId,
                useCalculate = false,
                traceId = config.pointArgs.traceId,
                onResult = SubscribeRequestCallback(activity),
                userLayerCode = config.userLayerCode,
                closeUserLayer = config.closeUserLayer
            )
        }
        // The reference is cleared after the request is issued, so the activity keeps no finished
        // timer.
        activity.countDownTimer = null
    }
}

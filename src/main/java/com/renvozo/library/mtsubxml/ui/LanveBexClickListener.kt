/*
 * Handles clicks for two flows chosen by kind. One switches a mixed-member activity to the tab
 * whose id matches the renewable tab id, then rebuilds that tab's product list, countdown and
 * banner. The other asks for rights info on a payment page's first item. The tab switch first
 * writes shared companion state on LanveBexMixedMemberActivity (current products, tab info,
 * banners and tab id) and the activity's own tab position, because the later calls read that
 * state. Those calls include updateTabViews, selectProduct and the banner position lookup. The
 * rights path shows loading, then passes the presenter to a RightsInfoCallback wrapped in a
 * DialogRequestCallback.
 */
package com.renvozo.library.mtsubxml.ui

import account.AccountHelper
import android.view.View
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.api.DialogRequestCallback
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import config.SubscribeConfig
import app.logging.TalneNixAnalytics
import api.model.RightsInfoReqData
import api.model.VipInfoByEntranceData
import recycler.ItemData

/**
 * kind 0 expects data to be an TalneNixWindowConfigForServe and target a LanveBexMixedMemberActivity.
 * Any other kind expects a LanveBexPaymentActivity and a VipInfoByEntranceData. A mismatch throws
 * ClassCastException.
 */
class LanveBexClickListener(
    val kind: Int,
    val data: Any,
    val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val config = data as TalneNixWindowConfigForServe
                val activity = target as LanveBexMixedMemberActivity
                // The event is logged before any of the early returns below, so it is sent even
                // when the click ends without changing the UI.
                TalneNixAnalytics.trackEvent(
                    "vip_halfwindow_renew_click",
                    touch = config.pointArgs.touch,
                    materialId = config.pointArgs.materialId,
                    location = config.pointArgs.location,
                    functionId = config.pointArgs.functionId,
                    source = config.pointArgs.source,
                    customParams = config.pointArgs.customParams,
                )
                val adapter = activity.productAdapter
                val productItems = activity.productItems
                // A null binding or a null tab list ends the click here, with no view change.
                val binding = activity.binding ?: return
                val indicator = binding.bannerIndicator
                val tabs = LanveBexMixedMemberActivity.mixedMemberData.tabs ?: return
                // Only the first three tabs are checked for the renewable tab id.
                val tabIndex = when {
                    tabs.getOrNull(0)?.tabId == LanveBexMixedMemberActivity.renewTabId -> 0
                    tabs.getOrNull(1)?.tabId == LanveBexMixedMemberActivity.renewTabId -> 1
                    tabs.getOrNull(2)?.tabId == LanveBexMixedMemberActivity.renewTabId -> 2
                    else -> return
                }
                // Each matched index copies that tab's cached products, info and banners into the
                // shared current fields. currentTabPosition is one-based, so index 0 gives
                // position 1 and index 2 gives position 3.
                when (tabIndex) {
                    0 -> {
                        LanveBexMixedMemberActivity.currentProducts = LanveBexMixedMemberActivity.firstTabProducts
                        LanveBexMixedMemberActivity.currentTabInfo = LanveBexMixedMemberActivity.firstTabInfo
                        LanveBexMixedMemberActivity.currentBanners = LanveBexMixedMemberActivity.firstTabBanners
                        LanveBexMixedMemberActivity.currentTabId = tabs[0].tabId
                        activity.currentTabPosition = 1
                    }
                    1 -> {
                        LanveBexMixedMemberActivity.currentProducts = LanveBexMixedMemberActivity.secondTabProducts
                        LanveBexMixedMemberActivity.currentTabInfo = LanveBexMixedMemberActivity.secondTabInfo
                        LanveBexMixedMemberActivity.currentBanners = LanveBexMixedMemberActivity.secondTabBanners
                        LanveBexMixedMemberActivity.currentTabId = tabs[1].tabId
                        activity.currentTabPosition = 2
                    }
                    2 -> {
                        LanveBexMixedMemberActivity.currentProducts = LanveBexMixedMemberActivity.thirdTabProducts
                        LanveBexMixedMemberActivity.currentTabInfo = LanveBexMixedMemberActivity.thirdTabInfo
                        LanveBexMixedMemberActivity.currentBanners = LanveBexMixedMemberActivity.thirdTabBanners
                        LanveBexMixedMemberActivity.currentTabId = tabs[2].tabId
                        activity.currentTabPosition = 3
                    }
                }
                // The renew card, its flag and its tip are cleared so the regular purchase views
                // below can take their place.
                binding.renewLayout.visibility = View.GONE
                activity.renewCardShown = false
                binding.renewTipsView.visibility = View.GONE
                // The shared list is cleared and refilled from the new current products, each
                // wrapped as an ItemData of type 1, and the whole adapter is then refreshed. For
                // example, three products yield exactly three items.
                productItems.clear()
                LanveBexMixedMemberActivity.currentProducts.productList.forEachIndexed { _, product ->
                    productItems.add(ItemData(product, 1))
                }
                adapter.items = productItems
                adapter.notifyDataSetChanged()
                binding.productRecyclerView.visibility = View.VISIBLE
                binding.tabLayout.visibility = View.VISIBLE
                binding.payLayout.visibility = View.VISIBLE
                binding.agreementLayout.visibility = View.VISIBLE
                binding.bottomLayout.visibility = View.VISIBLE
                // A countdownTime of Long.MAX_VALUE marks a tab without a countdown, and in that
                // case the countdown views are hidden.
                if (LanveBexMixedMemberActivity.currentTabInfo.countdownTime != Long.MAX_VALUE) {
                    activity.setCountdownVisibility(View.VISIBLE)
                    activity.binding?.let { current ->
                        val savedTime = when (tabIndex) {
                            0 -> activity.firstTabCountdown
                            1 -> activity.secondTabCountdown
                            else -> activity.thirdTabCountdown
                        }
                        // A saved countdown of 0 falls back to the tab's own time.
                        val time = if (savedTime == 0L) {
                            LanveBexMixedMemberActivity.currentTabInfo.countdownTime
                        } else {
                            savedTime
                        }
                        activity.startCountdown(
                            time,
                            current.countdownDays,
                            current.countdownHours,
                            current.countdownMinutes,
                            current.countdownSeconds,
                            current.countdownMillis,
                        )
                    }
                } else {
                    activity.setCountdownVisibility(View.GONE)
                }
                activity.updateTabViews()
                activity.selectProduct(activity.selectedProduct)
                // One banner position, computed from the one-based tab position and the banner
                // count, is used by both the banner controller and the indicator, so the two stay
                // in step.
                val bannerPosition = activity.bannerPositions.positionFor(
                    activity.currentTabPosition,
                    LanveBexMixedMemberActivity.currentBanners.size,
                )
                activity.bannerController?.submit(LanveBexMixedMemberActivity.currentBanners, bannerPosition)
                binding.bannerLayout.visibility = View.VISIBLE
                // With zero or one banner the indicator keeps its space but is not drawn.
                // Otherwise its cell count follows the banner count.
                if (LanveBexMixedMemberActivity.currentBanners.size <= 1) {
                    indicator.visibility = View.INVISIBLE
                } else {
                    indicator.visibility = View.VISIBLE
                    indicator.cellCount = LanveBexMixedMemberActivity.currentBanners.size
                }
                indicator.currentPosition = bannerPosition
                activity.updateBannerPlayback()
                activity.reloadCurrentSingleTabBannerAsNonVip()
                activity.updateBottomLayout()
            }
            else -> {
                // In this branch data holds the payment page and target holds the entrance info.
                val page = data as LanveBexPaymentActivity
                val info = target as VipInfoByEntranceData
                // A request is sent only when displayMode is 1 and a presenter exists. Otherwise
                // the click does nothing.
                if (page.displayMode == 1) {
                    val presenter = page.presenter
                    if (presenter != null) {
                        // items must hold at least one entry, and only the first entry's commodity
                        // id is sent.
                        val commodityId = info.items[0].commodityId
                        presenter.showLoading()
                        val appId = presenter.appId.toString()
                        val traceId = presenter.config.pointArgs.traceId
                        val callback = RightsInfoCallback(presenter)
                        val platform = if (SubscribeConfig.isGooglePlay) "2" else "1"
                        // The request carries the app id, the platform code, the current user id,
                        // the commodity id and the trace id, in that order.
                        TalneNix.getRightsInfo(
                            RightsInfoReqData(appId, platform, AccountHelper.getUid(), commodityId, traceId),
                            DialogRequestCallback(callback),
                        )
                    }
                }
            }
        }
    }
}

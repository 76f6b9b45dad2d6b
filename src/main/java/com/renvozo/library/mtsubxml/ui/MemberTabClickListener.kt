/*
 * Handles a click that switches the member page to tab one. It records the previous selection and
 * restyles the tabs, then either hands off to the member section or points the activity's shared
 * selected-product state at tab one's data. In that second case it rebuilds the adapter list,
 * picks a default product and scrolls to it, rebinds the banners and indicator, and restarts or
 * hides the countdown. All of this state is read through the activity and its companion, so order
 * matters: selectedTabOneList and selectedProductGroup must be reassigned before the banner and
 * countdown steps read them.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.model.EntranceCategoryConfigListByGroupData
import app.billing.util.ScrollToPositionRunnable
import app.recharge.VipProductItem
import recycler.ItemData

/**
 * 第一个 Tab 的点击监听器：切换到该 Tab，并刷新产品列表、Banner 与倒计时。
 */
class MemberTabClickListener(
    val activity: LanveBexMixedMemberActivity,
    val products: List<EntranceCategoryConfigListByGroupData.CategoryConfigList>,
    val firstTab: TextView,
    val secondTab: TextView,
    val thirdTab: TextView,
    val tabPosition: Int,
    val tabCount: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val host = activity
        val prevTab = host.currentTabIndex
        // Tabs are counted from 1 here, so products[tab - 1] below reads the first entry of
        // products.
        val tab = 1
        val ma = host.multiTypeAdapter
        val il = host.itemDataList
        // Clicking the tab that is already active returns before anything is recorded or rebuilt.
        if (prevTab == tab) return

        // 1) 记录上一次 Tab 的选择
        host.recordCurrentSelection()

        // 2) 更新 Tab 样式
        LanveBexMixedMemberActivity.updateTabStyle(firstTab, secondTab, thirdTab, tabPosition, tabCount, host, products, tab)
        // When showMemberSection returns true, the rest is skipped and the product list, banners
        // and countdown keep their old contents.
        if (LanveBexMixedMemberActivity.showMemberSection(host, products[tab - 1].entranceBizCode)) return

        // 3) 加载新 Tab 的产品数据
        LanveBexMixedMemberActivity.selectedProductList = LanveBexMixedMemberActivity.tabOneProducts
        LanveBexMixedMemberActivity.selectedProductGroup = LanveBexMixedMemberActivity.tabOneGroup
        LanveBexMixedMemberActivity.selectedTabOneList = LanveBexMixedMemberActivity.tabOneItemLists
        // This throws if currentMemberInfo has no value or an empty list, because of the !! and
        // the index 0.
        LanveBexMixedMemberActivity.currentBizCode =
            LanveBexMixedMemberActivity.currentMemberInfo.value!![0].entranceBizCode

        host.hideBannerViews()
        il.clear()
        // Each tab-one product becomes an ItemData of view type 1, added to the cleared list in
        // product order.
        LanveBexMixedMemberActivity.tabOneProducts.value.forEach { product ->
            il.add(ItemData(product, 1))
            ma.items = il
        }

        val defaultPos = host.findDefaultProductPosition(
            1,
            LanveBexMixedMemberActivity.currentBizCode,
            LanveBexMixedMemberActivity.tabOneProducts
        )
        // The default position is published through VipProductItem.lastSelectedPos before
        // notifyDataSetChanged redraws the rows.
        VipProductItem.lastSelectedPos = defaultPos
        host.gradientLayout = null

        ma.notifyDataSetChanged()

        val recyclerView = host.binding?.recyclerView
        // NO_POSITION means no default product was found, so no scroll happens; otherwise the
        // scroll is posted so it runs on a later main-thread pass, after this data change.
        if (defaultPos != RecyclerView.NO_POSITION) {
            recyclerView?.apply {
                (layoutManager as? LinearLayoutManager)?.let { manager ->
                    post(
                        ScrollToPositionRunnable(
                            this,
                            manager,
                            defaultPos,
                            null
                        )
                    )
                }
            }
        }
        host.refreshMemberSection()

        val bannerCount = LanveBexMixedMemberActivity.selectedTabOneList.size
        val resolved = host.pageHelper.resolveIndex(tab, bannerCount)
        host.bindBanners(host.currentPosition)
        host.bannerAdapter?.updateBanners(LanveBexMixedMemberActivity.selectedTabOneList, resolved)
        // With exactly one banner the indicator is hidden but keeps its space; otherwise it shows
        // one cell per banner, so three banners give three cells.
        if (LanveBexMixedMemberActivity.selectedTabOneList.size == 1) {
            host.binding?.indicator?.visibility = View.INVISIBLE
        } else {
            host.binding?.indicator?.visibility = View.VISIBLE
            host.binding?.indicator?.setCellCount(LanveBexMixedMemberActivity.selectedTabOneList.size)
        }
        host.binding?.indicator?.setCurrentPosition(resolved)
        host.applyPointArgs()

        // 4) 刷新倒计时
        host.hasSwitchedTab = true
        // A countdownEnd equal to Long.MAX_VALUE hides the countdown with GONE; any other value
        // shows it and starts it.
        if (LanveBexMixedMemberActivity.selectedProductGroup.countdownEnd != Long.MAX_VALUE) {
            host.setCountdownVisibility(View.VISIBLE)
            host.binding?.let { binding ->
                val countdownEnd = LanveBexMixedMemberActivity.selectedProductGroup.countdownEnd
                // A startTimeMillis of 0 falls back to countdownEnd as the base; for example,
                // startTimeMillis 0 with countdownEnd 5000 gives a base of 5000.
                val base = host.startTimeMillis.takeIf { it != 0L } ?: countdownEnd
                host.startCountdown(
                    base, binding.dayText, binding.hourText,
                    binding.minuteText, binding.secondText, binding.millisText
                )
            }
        } else {
            host.setCountdownVisibility(View.GONE)
        }

        host.refreshTopBanner()
    }
}

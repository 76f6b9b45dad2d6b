/*
 * Handles a tap on the second member tab. Unless that tab is already current, it saves the current
 * selection and restyles the tabs. When showMemberSection returns false, it also points the
 * activity's shared companion fields at the tab-two products, group, banner list and biz code. It
 * then rebuilds the product list, picks and scrolls to a default product, and refreshes the
 * banners and indicator. Finally it shows or hides the countdown. The selected fields are assigned
 * first because the banner count, the indicator and the countdown below read them.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import api.model.EntranceCategoryConfigListByGroupData
import api.model.ProductListData
import app.billing.util.CenterScrollTask
import app.recharge.VipProductItem
import recycler.ItemData

class MixedMemberTab2ClickListener(
    val activity: LanveBexMixedMemberActivity,
    val memberList: List<Any>,
    val monthPriceView: TextView,
    val quarterPriceView: TextView,
    val yearPriceView: TextView,
    val cellIndex: Int,
    val cellCount: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val a = activity
        val idx = a.currentTabIndex
        // A tap on the tab that is already shown (index 2) does nothing.
        if(idx != 2) {
            a.recordCurrentSelection()
            LanveBexMixedMemberActivity.updateTabStyle(
                monthPriceView, quarterPriceView, yearPriceView,
                cellIndex, cellCount, a, memberList, 2
            )
            // memberList must hold a CategoryConfigList at index 1, or the cast fails. When
            // showMemberSection returns true, the list, banner and countdown refresh below is
            // skipped.
            if (!LanveBexMixedMemberActivity.showMemberSection(a, (memberList[1] as EntranceCategoryConfigListByGroupData.CategoryConfigList).entranceBizCode)) {
                LanveBexMixedMemberActivity.selectedProductList = LanveBexMixedMemberActivity.tabTwoProducts
                LanveBexMixedMemberActivity.selectedProductGroup = LanveBexMixedMemberActivity.tabTwoGroup
                LanveBexMixedMemberActivity.selectedTabOneList = LanveBexMixedMemberActivity.tabTwoItemLists
                // currentMemberInfo.data must be non-null with at least two entries, or this line
                // throws.
                LanveBexMixedMemberActivity.currentBizCode = LanveBexMixedMemberActivity.currentMemberInfo.data!![1].entranceBizCode
                a.hideBannerViews()
                a.itemDataList.clear()
                LanveBexMixedMemberActivity.tabTwoProducts.data.forEachIndexed { _, item ->
                    a.itemDataList.add(ItemData(item as ProductListData.ListData, 1))
                    a.multiTypeAdapter.items = a.itemDataList
                }
                val defaultPos = a.findDefaultProductPosition(2, LanveBexMixedMemberActivity.currentBizCode, LanveBexMixedMemberActivity.tabTwoProducts)
                VipProductItem.lastSelectedPos = defaultPos
                a.gradientLayout = null
                a.multiTypeAdapter.notifyDataSetChanged()
                a.binding?.apply {
                    val rv = recyclerView
                    // With defaultPos at -1 no scroll is posted. Otherwise the centering runs
                    // later from the view's message queue, after this click handler has returned.
                    if(defaultPos != -1){
                        (rv.layoutManager as? LinearLayoutManager)?.let {
                            rv.post(CenterScrollTask(rv,it,defaultPos,null))
                        }
                    }
                }
                a.updateProductGroups()
                val bannerTotal=LanveBexMixedMemberActivity.selectedTabOneList.size
                val bannerIndex= a.pageHelper.computeCell(2,bannerTotal)// 获取index
                a.bindBanners(a.currentPosition) // 绑定数据
                // 刷新adapter
                a.bannerAdapter?.updateBanners(LanveBexMixedMemberActivity.selectedTabOneList, bannerIndex)

                // A single banner hides the indicator with INVISIBLE, which keeps its space. Two
                // or more banners show it with one cell each; for example, 3 banners give a
                // cellCount of 3.
                if(LanveBexMixedMemberActivity.selectedTabOneList.size ==1){
                    a.binding?.tabSelector?.visibility = View.INVISIBLE
                } else {
                    a.binding?.tabSelector?.visibility = View.VISIBLE
                    a.binding?.tabSelector?.cellCount = LanveBexMixedMemberActivity.selectedTabOneList.size
                }
                a.binding?.tabSelector?.currentPosition = bannerIndex
                a.applyPointArgs()
                a.tabTwoShown = true
                a.apply {
                    // 调用countdown
                    //倒计时逻辑判断
                    if (LanveBexMixedMemberActivity.selectedProductGroup.endTime !=0x7FFFFFFFFFFFFFFF) {
                        setCountdownVisibility(View.VISIBLE)
                        binding?.apply {
                            val countdownMillis = if(a.endTimeMillis!=0L){a.endTimeMillis}else {LanveBexMixedMemberActivity.selectedProductGroup.endTime}
                            a.startCountdown(countdownMillis,dayView,hourView,minuteView,secondView,tipView)
                        }
                    } else {
                        setCountdownVisibility(View.GONE)
                    }
                }
                a.refreshTopBanner()
            }
        }
    }
}

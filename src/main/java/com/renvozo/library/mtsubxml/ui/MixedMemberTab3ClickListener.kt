/*
 * Handles a tap on the third member tab and mirrors the tab-two flow using the tab-three products,
 * group, banners and biz code. The tap is ignored when that tab is current or when fewer than
 * three member entries exist. After the shared selection fields are set, the product list is
 * rebuilt and a default product is centered. The banners and indicator are then refreshed to the
 * new list, and the countdown is shown or hidden from the group's endTime.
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

class MixedMemberTab3ClickListener(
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
        val data = LanveBexMixedMemberActivity.currentMemberInfo.data
        // This returns when tab 3 is already current or when currentMemberInfo has fewer than
        // three entries, with null data counting as zero. For example, two entries make this tap a
        // no-op.
        if(idx == 3 || (data?.size ?: 0) < 3){return}
        a.recordCurrentSelection()
        LanveBexMixedMemberActivity.updateTabStyle(
            monthPriceView, quarterPriceView, yearPriceView,
            cellIndex, cellCount, a, memberList, 3
        )
        // memberList needs a CategoryConfigList at index 2, or the cast throws. A true result from
        // showMemberSection leaves the product list and banners unchanged.
        if (!LanveBexMixedMemberActivity.showMemberSection(a, (memberList[2] as EntranceCategoryConfigListByGroupData.CategoryConfigList).entranceBizCode)) {
            LanveBexMixedMemberActivity.selectedProductList = LanveBexMixedMemberActivity.tabThreeProducts
            LanveBexMixedMemberActivity.selectedProductGroup = LanveBexMixedMemberActivity.tabThreeGroup
            LanveBexMixedMemberActivity.selectedTabOneList = LanveBexMixedMemberActivity.tabThreeItemLists
            // The check above ensures data is non-null with a third entry, so this index lookup
            // cannot fail.
            LanveBexMixedMemberActivity.currentBizCode = LanveBexMixedMemberActivity.currentMemberInfo.data!![2].entranceBizCode
            a.hideBannerViews()
            a.itemDataList.clear()
            LanveBexMixedMemberActivity.tabThreeProducts.data.forEachIndexed { _, item ->
                a.itemDataList.add(ItemData(item as ProductListData.ListData, 1))
                a.multiTypeAdapter.items = a.itemDataList
            }
            // A result of -1 stores -1 in lastSelectedPos and skips the scroll below.
            val defaultPos = a.findDefaultProductPosition(3, LanveBexMixedMemberActivity.currentBizCode, LanveBexMixedMemberActivity.tabThreeProducts)
            VipProductItem.lastSelectedPos = defaultPos
            a.gradientLayout = null
            a.multiTypeAdapter.notifyDataSetChanged()
            a.binding?.apply {
                val rv = recyclerView
                if(defaultPos != -1){
                    (rv.layoutManager as? LinearLayoutManager)?.let {
                        rv.post(CenterScrollTask(rv,it,defaultPos,null))
                    }
                }
            }
            a.updateProductGroups()
            val bannerTotal=LanveBexMixedMemberActivity.selectedTabOneList.size
            val bannerIndex= a.pageHelper.computeCell(3,bannerTotal)// 获取index
            a.bindBanners(a.currentPosition) // 绑定数据
            // 刷新adapter
            a.bannerAdapter?.updateBanners(LanveBexMixedMemberActivity.selectedTabOneList, bannerIndex)

            // A single banner makes the indicator INVISIBLE. A larger list shows it with cellCount
            // equal to the banner count.
            if(LanveBexMixedMemberActivity.selectedTabOneList.size ==1){
                a.binding?.tabSelector?.visibility = View.INVISIBLE
            } else {
                a.binding?.tabSelector?.visibility = View.VISIBLE
                a.binding?.tabSelector?.cellCount = LanveBexMixedMemberActivity.selectedTabOneList.size
            }
            a.binding?.tabSelector?.currentPosition = bannerIndex
            a.applyPointArgs()
            a.tabThreeShown = true
            a.apply {
                // 调用countdown
                //倒计时逻辑判断
                if (LanveBexMixedMemberActivity.selectedProductGroup.endTime !=0x7FFFFFFFFFFFFFFF) {
                    setCountdownVisibility(View.VISIBLE)
                    binding?.apply {
                        val endTimeMillis = if(a.remainingMillis!=0L){a.remainingMillis}else {LanveBexMixedMemberActivity.selectedProductGroup.endTime}
                        a.startCountdown(endTimeMillis,dayView,hourView,minuteView,secondView,tipView)
                    }
                } else {
                    setCountdownVisibility(View.GONE)
                }
            }
            a.refreshTopBanner()
        }
    }
}

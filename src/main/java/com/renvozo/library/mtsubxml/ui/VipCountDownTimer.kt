/*
 * Drives the countdown on the mixed member screen: each one-second tick redraws the day, hour,
 * minute, second and ms views and keeps three per-tab remaining times on the activity in step, so
 * switching tabs can resume the right value. When time runs out it picks the current tab's biz
 * code, shows zero and reloads the product group; the nested callback stores the result in the
 * activity's static tab fields and refreshes the list, or rebuilds the whole view when there are
 * no entrances.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.TextView
import api.model.ErrorData
import api.model.ProductListData
import api.model.ProductListsData
import app.billing.util.PriceUtils
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import recycler.ItemData
import subscription.config.TalneNixConfig

/**
 * The tick interval is 1000 ms, which is why the tabs not on screen lose exactly 1000 ms per tick.
 */
class VipCountDownTimer(
    millisInFuture: Long,
    val activity: LanveBexMixedMemberActivity,
    val dayView: TextView,
    val hourView: TextView,
    val minuteView: TextView,
    val secondView: TextView,
    val msView: TextView
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // 更新 UI
        LanveBexMixedMemberActivity.updateCountdown(
            millisUntilFinished,
            dayView,
            hourView,
            minuteView,
            secondView,
            msView
        )

        // 根据当前选中的 tab，记录当前剩余时间，其余两项各减 1 秒（不低于 0）
        when (activity.currentTabIndex) {
            // Tabs are numbered from 1. The shown tab takes the timer's value, and the other two
            // count down by hand, set to 0 once they are at or below 0; for example, 3000 becomes
            // 2000. An index outside 1 to 3 stores nothing.
            1 -> {
                // 第一个 tab：记录 startTimeMillis
                activity.startTimeMillis = millisUntilFinished
                activity.endTimeMillis =
                    if (activity.endTimeMillis > 0) activity.endTimeMillis - 1000 else 0L
                activity.remainingMillis =
                    if (activity.remainingMillis > 0) activity.remainingMillis - 1000 else 0L
            }
            // Same as tab 1, with endTimeMillis as the live value.
            2 -> {
                // 第二个 tab：记录 endTimeMillis
                activity.endTimeMillis = millisUntilFinished
                activity.startTimeMillis =
                    if (activity.startTimeMillis > 0) activity.startTimeMillis - 1000 else 0L
                activity.remainingMillis =
                    if (activity.remainingMillis > 0) activity.remainingMillis - 1000 else 0L
            }
            // Same again, with remainingMillis as the live value.
            3 -> {
                // 第三个 tab：记录 remainingMillis
                activity.remainingMillis = millisUntilFinished
                activity.startTimeMillis =
                    if (activity.startTimeMillis > 0) activity.startTimeMillis - 1000 else 0L
                activity.endTimeMillis =
                    if (activity.endTimeMillis > 0) activity.endTimeMillis - 1000 else 0L
            }
        }
    }

    /**
     * Runs once when the timer reaches zero; order matters because the reload below reads the
     * currentBizCode set here.
     */
    override fun onFinish() {
        // 更新当前 bizCode
        if (!LanveBexMixedMemberActivity.getEntranceList().isNullOrEmpty()) {
            // The 1-based tab index becomes a 0-based list index, so tab 2 reads entry 1; a
            // missing entry or code yields null.
            val bizCode = LanveBexMixedMemberActivity.getEntranceList()
                ?.getOrNull(activity.currentTabIndex - 1)?.entranceBizCode
            // On null the previous biz code is kept, so the reload still has a code to send.
            LanveBexMixedMemberActivity.currentBizCode = bizCode ?: LanveBexMixedMemberActivity.currentBizCode
        }

        // 更新 UI 显示
        LanveBexMixedMemberActivity.updateCountdown(
            0,
            dayView,
            hourView,
            minuteView,
            secondView,
            msView
        )

        // 重新获取产品信息
        LanveBexMixedMemberActivity.windowConfig?.let { config ->
            LanveBexApiHelper.getEntranceProductsGroup(
                appid = config.appId,
                bizCode = LanveBexMixedMemberActivity.currentBizCode,
                vipGroupId = config.vipGroupId,
                isPresale = TalneNixConfig.disabled,
                traceId = config.pointArgs.traceId,
                callback = VipProductLoadCallback(activity),
                userLayerGroupId = config.userLayerCode,
                closeUserLayer = config.closeUserLayer
            )
        }

        // 清除 countDownTimer 引用
        activity.countDownTimer = null
    }

    /**
     * Handles the reloaded product group; onStart and onError do nothing, so a failed reload
     * leaves the old products and the countdown showing.
     */
    class VipProductLoadCallback(
        val activity: LanveBexMixedMemberActivity
    ) : ApiCallback<ProductListsData> {

        override fun onStart() {
            // 不需要处理
        }

        override fun onSuccess(request: ProductListsData) {
            // 检查 entrance 是否为空
            if (LanveBexMixedMemberActivity.getEntranceList().isNullOrEmpty()) {
                // entrance 为空，重新 initView
                PriceUtils.prepareRequest(request, LanveBexMixedMemberActivity.currentBizCode)
                // With no entrances, the result is treated as tab one's data and made the
                // selection, and the whole view is rebuilt.
                LanveBexMixedMemberActivity.tabOneGroup = request
                LanveBexMixedMemberActivity.tabOneProducts =
                    ProductListData(request.product_list.firstOrNull()?.products ?: listOf())

                LanveBexMixedMemberActivity.selectedProductList = LanveBexMixedMemberActivity.tabOneProducts
                LanveBexMixedMemberActivity.selectedProductGroup = LanveBexMixedMemberActivity.tabOneGroup

                activity.initView()
                // Returning here skips the adapter refresh, countdown hiding and banner update
                // below.
                return
            }

            // entrance 不为空，更新产品信息并刷新 tab 内容
            when (activity.currentTabIndex) {
                // Each branch does the same steps on its own tab fields: prepareRequest runs on
                // the response first, the tab's products come from the first product_list group or
                // are empty when there is none, and they become the selected list and group.
                1 -> {
                    // 第一个 tab
                    PriceUtils.prepareRequest(request, LanveBexMixedMemberActivity.currentBizCode)
                    LanveBexMixedMemberActivity.tabOneGroup = request
                    LanveBexMixedMemberActivity.tabOneProducts =
                        ProductListData(request.product_list.firstOrNull()?.products ?: listOf())

                    LanveBexMixedMemberActivity.selectedProductList = LanveBexMixedMemberActivity.tabOneProducts
                    LanveBexMixedMemberActivity.selectedProductGroup = LanveBexMixedMemberActivity.tabOneGroup

                    // The list is cleared and refilled so old products don't remain; each product
                    // is wrapped as an ItemData with type 1.
                    activity.itemDataList.clear()
                    LanveBexMixedMemberActivity.tabOneProducts.data.forEachIndexed { index, listData ->
                        activity.itemDataList.add(ItemData(listData, 1))
                    }
                    // The adapter is pointed at the refilled list; notifyDataSetChanged after the
                    // when asks it to redraw.
                    activity.multiTypeAdapter.items = activity.itemDataList
                }
                2 -> {
                    // 第二个 tab
                    PriceUtils.prepareRequest(request, LanveBexMixedMemberActivity.currentBizCode)
                    LanveBexMixedMemberActivity.tabTwoGroup = request
                    LanveBexMixedMemberActivity.tabTwoProducts =
                        ProductListData(request.product_list.firstOrNull()?.products ?: listOf())

                    LanveBexMixedMemberActivity.selectedProductList = LanveBexMixedMemberActivity.tabTwoProducts
                    LanveBexMixedMemberActivity.selectedProductGroup = LanveBexMixedMemberActivity.tabTwoGroup

                    activity.itemDataList.clear()
                    LanveBexMixedMemberActivity.tabTwoProducts.data.forEachIndexed { index, listData ->
                        activity.itemDataList.add(ItemData(listData, 1))
                    }
                    activity.multiTypeAdapter.items = activity.itemDataList
                }
                3 -> {
                    // 第三个 tab
                    PriceUtils.prepareRequest(request, LanveBexMixedMemberActivity.currentBizCode)
                    LanveBexMixedMemberActivity.tabThreeGroup = request
                    LanveBexMixedMemberActivity.tabThreeProducts =
                        ProductListData(request.product_list.firstOrNull()?.products ?: listOf())

                    LanveBexMixedMemberActivity.selectedProductList = LanveBexMixedMemberActivity.tabThreeProducts
                    LanveBexMixedMemberActivity.selectedProductGroup = LanveBexMixedMemberActivity.tabThreeGroup

                    activity.itemDataList.clear()
                    LanveBexMixedMemberActivity.tabThreeProducts.data.forEachIndexed { index, listData ->
                        activity.itemDataList.add(ItemData(listData, 1))
                    }
                    activity.multiTypeAdapter.items = activity.itemDataList
                }
            }

            // 刷新 RecyclerView
            activity.multiTypeAdapter.notifyDataSetChanged()
            
            // 倒计时结束后隐藏倒计时视图
            Log.d("VipPageDebug", "onFinish: notifyDataSetChanged + hide countdown + updateBanner")
            // The countdown has run out, so its views are hidden before the banner is refreshed.
            activity.setCountdownVisibility(View.GONE)

            activity.refreshTopBanner()
        }

        override fun onError(error: ErrorData) {
            // 不需要处理
        }
    }
}

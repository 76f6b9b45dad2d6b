/*
 * Opens the VIP activity with the stored group and banners of the tab picked by
 * defaultSelectIndex, then rebuilds each tab's product list from its stored group. The index is
 * 1-based: a value other than 1, 2 or 3 opens nothing but still runs the rebuild. Tab three is
 * rebuilt only when currentMemberInfo.data holds at least three categories.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import app.billing.util.PriceUtils
import app.logging.MtssLog
import api.model.ProductListData
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import kotlin.jvm.internal.Ref

/**
 * 根据默认选中的 tab 显示页面，并更新各 tab 的商品数据
 */
internal fun LanveBexMixedMemberActivity.Companion.openActivityShowFragment(
    defaultSelectIndex: Ref.IntRef,
    config: TalneNixWindowConfigForServe,
    activity: FragmentActivity
) {
    MtssLog.info("Dispatchers.Main", "fragment.show(")
    currentMemberInfo.data.let { list ->
        when (defaultSelectIndex.element) {
            1 -> {
                openVipActivity(
                    productsData = tabOneGroup,
                    banners = tabOneBanners,
                    config = config,
                    activity = activity
                )
            }

            2 -> {
                openVipActivity(
                    productsData = tabTwoGroup,
                    banners = tabTwoBanners,
                    config = config,
                    activity = activity
                )
            }

            3 -> {
                openVipActivity(
                    productsData = tabThreeGroup,
                    banners = tabThreeBanners,
                    config = config,
                    activity = activity
                )
            }
        }

        // The also block returns the same group, so tabOneGroup keeps its value; list!! throws
        // when currentMemberInfo.data is null, which may be after a tab was already opened.
        tabOneGroup = tabOneGroup.also {
            PriceUtils.findOrEmptyLargeSizeSpan(it, list!![0].entranceBizCode)
        }
        // Only the first product list's products are kept; an empty productList gives an empty
        // list.
        val tabOneItemLists =
            tabOneGroup.productList.firstOrNull()?.products ?: ArrayList()
        tabOneProducts = ProductListData(tabOneItemLists)

        tabTwoGroup = tabTwoGroup.also {
            // list[1] needs at least two categories, or it throws IndexOutOfBoundsException.
            PriceUtils.findOrEmptyLargeSizeSpan(it, list[1].entranceBizCode)
        }
        val tabTwoItemLists = tabTwoGroup.productList.firstOrNull()?.products
            ?: ArrayList()
        tabTwoProducts = ProductListData(tabTwoItemLists)


        if (list.size >= 3) {
            tabThreeGroup = tabThreeGroup.also {
                PriceUtils.findOrEmptyLargeSizeSpan(it, list[2].entranceBizCode)
            }

            val tabThreeItemLists = tabThreeGroup.productList.firstOrNull()?.products
                ?: ArrayList()
            tabThreeProducts = ProductListData(tabThreeItemLists)

        }
    }
    MtssLog.info("Dispatchers.Main", "fragment.show(")
}

/*
 * Opens the member screen for the tab chosen by defaultSelectIndex, then gives each tab's shared
 * group in LanveBexMixedMemberActivity the entrance biz code at the same position in
 * currentMemberInfo.data and refreshes that tab's products. Every group and product list is read
 * from and written back to that activity's shared fields, so entries of data must line up with
 * tabs one, two and three in order.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import api.model.ProductListData
import app.billing.util.PriceUtils
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

internal fun applyTabGroups(defaultSelectIndex: Int, config: TalneNixWindowConfigForServe, activity: FragmentActivity?) {
    val item = LanveBexMixedMemberActivity.currentMemberInfo.data
    // Only 1, 2 or 3 opens a screen; any other index goes straight to the group setup.
    when (defaultSelectIndex) {
        1 -> LanveBexMixedMemberActivity.openVipActivity(LanveBexMixedMemberActivity.tabOneGroup, LanveBexMixedMemberActivity.tabOneItemLists, config, activity)
        2 -> LanveBexMixedMemberActivity.openVipActivity(LanveBexMixedMemberActivity.tabTwoGroup, LanveBexMixedMemberActivity.tabTwoItemLists, config, activity)
        3 -> LanveBexMixedMemberActivity.openVipActivity(LanveBexMixedMemberActivity.tabThreeGroup, LanveBexMixedMemberActivity.tabThreeItemLists, config, activity)
    }
    val largeSizeSpan = PriceUtils.largeSizeSpan
    val groupOne = LanveBexMixedMemberActivity.tabOneGroup
    // item!! throws if data is null, and data needs at least two entries because index 1 is read
    // without a size check.
    PriceUtils.prepareRequest(groupOne, item!![0].entranceBizCode)
    LanveBexMixedMemberActivity.tabOneGroup = groupOne

    // Only the first productList entry's products are kept; with no entries the tab gets an empty
    // list.
    LanveBexMixedMemberActivity.tabOneProducts = ProductListData(groupOne.productList.firstOrNull()?.products ?: ArrayList())
    val groupTwo = LanveBexMixedMemberActivity.tabTwoGroup
    PriceUtils.prepareRequest(groupTwo, item[1].entranceBizCode)
    LanveBexMixedMemberActivity.tabTwoGroup = groupTwo

    LanveBexMixedMemberActivity.tabTwoProducts = ProductListData(groupTwo.productList.firstOrNull()?.products ?: ArrayList())
    // With only two entries, the third tab's group and products are left as they were.
    if (item.size >= 3) {
        val groupThree = LanveBexMixedMemberActivity.tabThreeGroup
        PriceUtils.prepareRequest(groupThree, item[2].entranceBizCode)
        LanveBexMixedMemberActivity.tabThreeGroup = groupThree

        LanveBexMixedMemberActivity.tabThreeProducts = ProductListData(groupThree.productList.firstOrNull()?.products ?: ArrayList())
    }
}

/*
 * Receives the entrance product group response for the nonmember activity and stores it in the
 * activity's shared per-tab state. Without tab data, the response becomes tab 1's data and
 * initView is called. With tabs, the response goes to the current tab's slot, the item list is
 * rebuilt from the first group's products, and the adapter is refreshed. The bottom bar is then
 * hidden and a layout update is posted. Start and error callbacks do nothing.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import api.model.ErrorData
import api.model.ProductListsData
import app.billing.util.PriceUtils
import com.renvozo.library.mtsubxml.api.ApiCallback
import api.model.ProductListData
import recycler.ItemData
import recycler.RecyclerAdapter

/**
 * 商品列表请求回调：按当前 Tab 保存结果并刷新列表。
 */
class SubscribeRequestCallback(private val activity: LanveBexNonmemberActivity) : ApiCallback<ProductListsData> {
    override fun onStart() {
    }

    override fun onSuccess(data: ProductListsData) {
        // The early return skips the adapter refresh, bottom bar and layout steps at the end.
        if (LanveBexNonmemberActivity.tabData.data.isNullOrEmpty()) {
            PriceUtils.prepareRequest(data, LanveBexNonmemberActivity.currentBizCode)
            LanveBexNonmemberActivity.tab1ProductGroup = data
            // Only the first product group is used; an empty response gives an empty product list.
            val firstProductList = data.product_list.firstOrNull()?.products ?: emptyList()
            LanveBexNonmemberActivity.tab1Products = ProductListData(firstProductList)
            LanveBexNonmemberActivity.currentProducts = LanveBexNonmemberActivity.tab1Products
            LanveBexNonmemberActivity.currentProductGroup = LanveBexNonmemberActivity.tab1ProductGroup
            activity.initView()
            return
        }

        val adapter = activity.adapter
        val items = activity.items
        // A tab index outside 1 to 3 stores nothing and leaves the items untouched, yet the
        // refresh steps below still run.
        when (activity.currentTabIndex) {
            1 -> {
                PriceUtils.prepareRequest(data, LanveBexNonmemberActivity.currentBizCode)
                LanveBexNonmemberActivity.tab1ProductGroup = data
                val firstProductList = data.product_list.firstOrNull()?.products ?: emptyList()
                LanveBexNonmemberActivity.tab1Products = ProductListData(firstProductList)
                LanveBexNonmemberActivity.currentProducts = LanveBexNonmemberActivity.tab1Products
                LanveBexNonmemberActivity.currentProductGroup = LanveBexNonmemberActivity.tab1ProductGroup
                // The activity's item list is cleared and refilled in place, with each product
                // wrapped in an ItemData with 1, then set back on the adapter.
                items.clear()
                for (product in LanveBexNonmemberActivity.tab1Products.data) {
                    items.add(ItemData(product, 1))
                }
                adapter.items = items
            }

            2 -> {
                PriceUtils.prepareRequest(data, LanveBexNonmemberActivity.currentBizCode)
                LanveBexNonmemberActivity.tab2ProductGroup = data
                val firstProductList = data.product_list.firstOrNull()?.products ?: emptyList()
                LanveBexNonmemberActivity.tab2Products = ProductListData(firstProductList)
                LanveBexNonmemberActivity.currentProducts = LanveBexNonmemberActivity.tab2Products
                LanveBexNonmemberActivity.currentProductGroup = LanveBexNonmemberActivity.tab2ProductGroup
                items.clear()
                for (product in LanveBexNonmemberActivity.tab2Products.data) {
                    items.add(ItemData(product, 1))
                }
                adapter.items = items
            }

            3 -> {
                PriceUtils.prepareRequest(data, LanveBexNonmemberActivity.currentBizCode)
                LanveBexNonmemberActivity.tab3ProductGroup = data
                val firstProductList = data.product_list.firstOrNull()?.products ?: emptyList()
                LanveBexNonmemberActivity.tab3Products = ProductListData(firstProductList)
                LanveBexNonmemberActivity.currentProducts = LanveBexNonmemberActivity.tab3Products
                LanveBexNonmemberActivity.currentProductGroup = LanveBexNonmemberActivity.tab3ProductGroup
                items.clear()
                for (product in LanveBexNonmemberActivity.tab3Products.data) {
                    items.add(ItemData(product, 1))
                }
                adapter.items = items
            }
        }
        // A full refresh is used because the list contents and size may have changed.
        adapter.notifyDataSetChanged()
        activity.setBottomBarVisibility(View.GONE)
        activity.postLayoutUpdate()
    }

    /**
     * Errors are dropped, so the previous tab data and list stay as they were.
     */
    override fun onError(error: ErrorData) {
    }
}

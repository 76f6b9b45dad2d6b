package app.product

import api.model.ProductListsData
import app.billing.util.MainThreadPoster

/**
 * Checks a served product list before a window shows it. In the PRE environment a list that holds
 * no product is reported on screen (MainThreadPoster.showDebugMessage); elsewhere nothing happens.
 */
object ProductListChecker {
    fun check(data: ProductListsData) {
        if (data.product_list.all { it.products.isEmpty() }) {
            MainThreadPoster.showDebugMessage("商品列表为空 size=${data.product_list.size}")
        }
    }
}

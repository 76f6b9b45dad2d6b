/*
 * Defines callbacks for product rows: increase, decrease and select receive the item and its
 * position, and refresh receives neither.
 */
package com.renvozo.library.mtsubxml.ui.product

import api.model.ProductListData

/**
 * Product item action listener.
 */
interface ProductActionListener {
    fun onIncrease(item: ProductListData.ListData, position: Int)
    fun onDecrease(item: ProductListData.ListData, position: Int)
    fun onSelect(item: ProductListData.ListData, position: Int, fromNumberSelector: Boolean)
    fun onRefresh()
}

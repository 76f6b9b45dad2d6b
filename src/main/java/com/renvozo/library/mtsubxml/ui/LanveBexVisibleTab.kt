package com.renvozo.library.mtsubxml.ui

import api.model.EntranceCategoryConfigListByGroupData
import api.model.ProductListData

/** 可见 tab */
data class LanveBexVisibleTab(
    val tabType: Int,
    val category: EntranceCategoryConfigListByGroupData.CategoryConfigList,
    val productListData: ProductListData,
)

/*
 * Holds the payment activity, one product group and its progress check data together for a tab.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.ProductListData
import api.model.ProgressCheckData

class ProductTabContext(
    val fragment: TalnenixPaymentActivity,
    val productGroup: ProductListData.ListData,
    val tabState: ProgressCheckData,
)

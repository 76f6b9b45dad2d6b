package app.checkout

import api.model.ProductListData.ListData

/**
 * [ContinuePayment]：继续付费事件的载荷。
 */
data class ContinuePayment(
    val paymentProduct: ListData
)

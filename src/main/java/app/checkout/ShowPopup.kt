package app.checkout

import api.model.ProductListsData.RetainPopup

/**
 * [ShowPopup]：展示弹窗事件的载荷。
 */
data class ShowPopup(
    val popup: RetainPopup,
    val candidateProductId: String
)

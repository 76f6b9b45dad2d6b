/*
 * Callback for a product list refresh that only logs, recording the item count on success and the
 * error code on failure.
 */
package com.renvozo.belrovio.foundation.service.subscription

import com.renvozo.library.talnenix.TalneNix
import logging.PugLogger
import api.model.ErrorData
import api.model.ProductListData

/**
 * 商品刷新监听器
 */
internal class ProductRefreshListener : TalneNix.ResultCallback<ProductListData> {
    override fun onSuccess(requestBody: ProductListData) {
        PugLogger.info("SubscriptionManager", "[refreshProducts] 商品列表刷新成功，count=${requestBody.data.size}")
    }

    override fun onFailure(error: ErrorData) {
        IllegalStateException(error.message)
        PugLogger.warn("SubscriptionManager", "[refreshProducts] 商品列表刷新失败，code=${error.errorCode}")
    }

    /**
     * Returns false on every call.
     */
    override fun isActive(): Boolean = false
}

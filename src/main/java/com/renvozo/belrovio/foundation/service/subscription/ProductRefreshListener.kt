package com.renvozo.belrovio.foundation.service.subscription

import com.renvozo.library.talnenix.TalneNix
import logging.PugLogger
import api.model.u
import api.model.w0

/**
 * 商品刷新监听器
 */
internal class ProductRefreshListener : TalneNix.h_2<w0> {
    override fun b(requestBody: w0) {
        PugLogger.info("SubscriptionManager", "[refreshProducts] 商品列表刷新成功，count=${requestBody.a().size}")
    }

    override fun a(error: u) {
        IllegalStateException(error.b())
        // Failure is only logged with its code; nothing here retries or notifies a caller.
        PugLogger.warn("SubscriptionManager", "[refreshProducts] 商品列表刷新失败，code=${error.a()}")
    }

    override fun c(): Boolean = false
}

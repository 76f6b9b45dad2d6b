/*
 * Receives the product list for the recharge dialog. On success it stores the list on the dialog
 * and can force the configured default product as the only preferred one. It then sends tracking
 * and either closes the web script session when the list is empty or shows the dialog. On failure
 * it only closes the session.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import app.logging.TalneNixAnalytics
import api.model.ErrorData
import api.model.ProductListData

class PurchaseRequestCallback(
    private val owner: MyRechargeDialogFragment,
    private val sessionId: Long,
    private val config: TalneNixWindowConfigForServe,
    private val activity: FragmentActivity
) : TalneNix.ResultCallback<ProductListData> {

    override fun onFailure(error: ErrorData) {
        // 商品请求失败时通知调用方
        owner.webScriptSession?.onClosed()
    }

    override fun onSuccess(requestBody: ProductListData) {
        val presenter = owner
        presenter.productList = requestBody
        val products = presenter.productList.products
        // The id is trimmed so surrounding spaces in the config do not block a match, and a blank
        // value skips the override.
        val defaultProductId = config.defaultProductId.trim()
        // preferred is rewritten only when the id matches a product. For "b" among a, b, c they
        // become 0, 1, 0. With no match, the server values stay.
        if (defaultProductId.isNotBlank() && products.any { it.productId == defaultProductId }) {
            products.forEach { product ->
                product.preferred = if (product.productId == defaultProductId) 1 else 0
            }
        }
        // This is sent before the emptiness check, so it is recorded even when the dialog is not
        // shown.
        TalneNixAnalytics.trackSubscribeError(
            sessionId.toString(),
            config.appScene,
            config.callerType,
            "4", config.pointArgs.traceId, presenter.bizCode, "0"
        )
        // An empty list sends a warning and closes the session, and the dialog is not shown.
        if (presenter.productList.products.isEmpty()) {
            TalneNixAnalytics.trackSubscribeWarning(sessionId.toString(),
                config.appScene,
                config.callerType,
                "4",
                config.pointArgs.traceId,
                presenter.bizCode)
            presenter.webScriptSession?.onClosed()
            return
        }
        presenter.show(activity.supportFragmentManager, presenter.logTag)
    }

    override fun isActive(): Boolean {
        return false
    }
}

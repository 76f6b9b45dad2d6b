/*
 * Receives the product list for a recharge dialog, marks the configured default product as
 * preferred and logs the result to analytics. It then shows the dialog, or, if the list is empty,
 * releases the listener and disposes the result callback. A failed request takes the same
 * release-and-dispose path without showing anything.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import app.logging.TalneNixAnalytics
import api.model.ErrorData
import api.model.ProductListData

/**
 * 商品
 */
class PayProgressCallback(
    private val dialog: RechargeFragment,
    private val sessionId: Long,
    private val windowConfig: TalneNixWindowConfigForServe,
    private val fragmentActivity: FragmentActivity
) :
    TalneNix.ResultCallback<ProductListData> {
    override fun isActive(): Boolean {
        return false
    }

    override fun onSuccess(requestBody: ProductListData) {
        dialog.productList = requestBody
        val products = requestBody.products
        // Trimmed so an id with surrounding spaces still matches; a blank id leaves every
        // preferred flag as it was.
        var ignoreSubscribe = dialog.config.defaultProductId.trim()

        if (ignoreSubscribe.isNotBlank()) {
            val index = products.indexOfFirst { it.productId == ignoreSubscribe }
            // preferred is rewritten only when the id is in the list. The matching product gets 1
            // and every other product gets 0; otherwise the existing values are kept.
            if (index != -1) {
                products.forEach {
                    it.preferred = if (it.productId == ignoreSubscribe) 1 else 0
                }
            }
        }

        TalneNixAnalytics.trackSubscribeError(sessionId.toString(), windowConfig.appScene, windowConfig.callerType,
            "2", dialog.config.pointArgs.traceId, dialog.bizCode,
            "0")


        // An empty list sends a warning event and returns before show, so the dialog is never
        // displayed.
        if (dialog.productList!!.products.isEmpty()) {
            TalneNixAnalytics.trackSubscribeWarning(sessionId.toString(), windowConfig.appScene, windowConfig.callerType,
                "2", dialog.config.pointArgs.traceId, dialog.bizCode)

            dialog.listener?.onRelease()
            dialog.resultCallback?.onDispose()
            return
        }

        // Shown in the given activity's fragment manager, with logTag as the fragment tag.
        dialog.show(
            fragmentActivity.supportFragmentManager,
            dialog.logTag
        )
    }

    override fun onFailure(error: ErrorData) {
        dialog.listener?.onRelease()
        dialog.resultCallback?.onDispose()
    }
}

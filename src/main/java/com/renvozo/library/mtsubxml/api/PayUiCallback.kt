/*
 * Listener for payment UI stages; only onPrepare has a default body, so implementers must supply
 * the other five hooks.
 */
package com.renvozo.library.mtsubxml.api

import api.model.ProductListData
import api.model.ProgressCheckData

interface PayUiCallback {
    fun onLoading()

    fun onPrepare() {
    }

    fun onResult(result: ProgressCheckData?, productInfo: ProductListData.ListData?)

    fun onCancel()

    fun onFail()

    fun onDismiss()
}

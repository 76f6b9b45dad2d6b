/*
 * When the popup config says to show, opens a product retain dialog over the fragment's activity,
 * using the banner file URLs and a ProtocolConfirmListener for the selected product; errors are
 * ignored.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.ErrorData
import api.model.PopupConfigData
import api.model.ProductListData
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.widget.ProductRetainDialog

/**
 * 挽留弹窗配置回调。
 *
 * 需要展示时弹出挽留弹窗，失败时不做处理。
 */
class RetainPopupConfigCallback(
    val fragment: LanveBexDialogFragment,
    val selectedProduct: ProductListData.ListData,
) : ApiCallback<PopupConfigData> {
    override fun onSuccess(data: PopupConfigData) {
        if (data.isShowPopup) {
            // bgUrls keeps the banners' order from the config, and no dialog appears if the
            // fragment has no activity.
            val bgUrls = data.popupConfig.banners.map { it.fileUrl }
            val ctx = fragment.activity
            if (ctx != null) {
                val listener = ProtocolConfirmListener(fragment, selectedProduct)
                ProductRetainDialog(
                    ctx, fragment.config.themePathInt, bgUrls, listener
                ).show()
            }
        }
    }

    override fun onError(errorData: ErrorData) {
    }
}

/*
 * Shows the retain dialog at most once per fragment, when the fetched popup config asks for it.
 * isPending is checked before showing and set right after, so a second successful response finds
 * it true and does nothing. Errors are ignored.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.ErrorData
import api.model.PopupConfigData
import api.model.ProductListData
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.widget.VipRetainDialog

/**
 * 挽留弹窗配置回调。
 *
 * 尚未展示过且需要展示时弹出挽留弹窗并做标记，失败时不做处理。
 */
class PayDialogCallback(
    val fragment: LanveBexDialogFragment,
    val selectedProduct: ProductListData.ListData,
) : ApiCallback<PopupConfigData> {
    override fun onSuccess(data: PopupConfigData) {
        if (!fragment.isPending && data.isShowPopup) {
            val ctx = fragment.findFragmentActivity()
            if (ctx != null) {
                val listener = ProtocolAgreeListener(fragment, selectedProduct)
                VipRetainDialog(
                    ctx,
                    fragment.config.themePathInt,
                    data.popupConfig,
                    fragment.config.pointArgs,
                    selectedProduct,
                    RetainDialogCancelListener(fragment),
                    listener,
                ).show()
                // isPending stays false when no activity is found, so a later response can still
                // show the dialog.
                fragment.isPending = true
            }
        }
    }

    override fun onError(errorData: ErrorData) {
    }
}

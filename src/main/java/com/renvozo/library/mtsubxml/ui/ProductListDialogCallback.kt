/*
 * Once the popup config request succeeds, shows a ProductRetainDialog built from the config's
 * banner file URLs, with a ReloadClickListener wired to the presenter. Nothing is shown when
 * isShowPopup is false or the request fails.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.widget.ProductRetainDialog
import api.model.ErrorData
import api.model.PopupConfigData

/**
 * API 回调：显示 ProductRetainDialog
 */
internal class ProductListDialogCallback(
    private val activity: FragmentActivity,
    private val presenter: LanveBexPayWindowPresenter,
) : ApiCallback<PopupConfigData> {
    override fun onSuccess(request: PopupConfigData) {
        if (!request.isShowPopup) return
        ProductRetainDialog(
            activity,
            presenter.config.themePathInt,
            request.popupConfig.banners.map { it.fileUrl },
            ReloadClickListener(presenter)
        ).show()
    }

    override fun onError(error: ErrorData) {
    }
}

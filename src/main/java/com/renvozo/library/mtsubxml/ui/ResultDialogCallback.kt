/*
 * Shows a VipRetainDialog from the fetched popup config, only when isShowPopup is true and the
 * presenter's resultDialogShown flag is not yet set. Errors are ignored.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.widget.VipRetainDialog
import api.model.ErrorData
import api.model.PopupConfigData

/**
 * API 回调：显示 VipRetainDialog（只显示一次）
 */
internal class ResultDialogCallback(
    private val activity: FragmentActivity,
    private val presenter: LanveBexPayWindowPresenter,
) : ApiCallback<PopupConfigData> {
    override fun onSuccess(request: PopupConfigData) {
        if (presenter.resultDialogShown) return
        if (!request.isShowPopup) return
        // Precondition: the presenter's productAdapter exists and has a selected product, as the
        // !! requires.
        VipRetainDialog(
            activity,
            presenter.config.themePathInt,
            request.popupConfig,
            presenter.config.pointArgs,
            presenter.productAdapter?.findSelectedProduct()!!,
            ClearFlagClickListener(presenter),
            RetryReloadClickListener(presenter)
        ).show()
        // The flag is set only after show(), so a call that returns early leaves it unchanged for
        // later calls.
        presenter.resultDialogShown = true
    }

    override fun onError(error: ErrorData) {
    }
}

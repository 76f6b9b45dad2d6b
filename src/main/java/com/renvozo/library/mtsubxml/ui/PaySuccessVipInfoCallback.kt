package com.renvozo.library.mtsubxml.ui

import api.model.VipInfoByEntranceData
import com.renvozo.library.mtsubxml.api.ApiCallback

/**
 * The vip info asked for after a paid order of the purchase window: the window shows the new
 * membership, then the pay-success dialog opens (also when the request fails).
 */
class PaySuccessVipInfoCallback(
    private val presenter: LanveBexDialogPresenter,
    private val succeedDialog: PaySucceedDialogPresenter
) : ApiCallback<VipInfoByEntranceData> {
    override fun onSuccess(data: VipInfoByEntranceData) {
        presenter.view.bindUserInfo(data)
    }

    override fun onFinish() {
        succeedDialog.showPayDialog()
    }
}

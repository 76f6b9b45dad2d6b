/*
 * On confirm, dismisses the recharge dialog, then tells its listener to retry and passes the
 * progress data to its result callback's onSuccess.
 */
package com.renvozo.library.mtsubxml.ui

import app.billing.util.PaymentDialogs
import api.model.ProgressCheckData

/**
 * 弹窗被关闭
 * @param dialog 充值弹窗
 * @param progressData 支付进度数据
 */
class DialogCloseCallback(
    private val dialog: RechargeFragment,
    private val progressData: ProgressCheckData
) : PaymentDialogs.DialogCallback {
    override fun onConfirm() {
        dialog.dismiss()
        dialog.listener?.onRetry()
        dialog.resultCallback?.onSuccess(progressData)

        dialog.config.vipWindowCallback
    }
}

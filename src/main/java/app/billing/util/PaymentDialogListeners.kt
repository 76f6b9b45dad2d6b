package app.billing.util

import android.content.DialogInterface
import api.model.PayResultData
import api.model.ProductListData
import api.model.ProgressCheckData
import com.renvozo.library.mtsubxml.TalneNixWindowHelper

/**
 * The success dialog's button: the window's callback hears of the paid product (a result the
 * user clicked through), then the dialog's callback confirms.
 */
class ConfirmPaymentListener(
    private val windowCallback: TalneNixWindowHelper.VipWindowCallback?,
    private val product: ProductListData.ListData,
    private val dialogCallback: PaymentDialogs.DialogCallback?,
    private val progress: ProgressCheckData?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        windowCallback?.onPayResult(PayResultData(true, true).also { it.progressCheckData = progress }, product)
        dialogCallback?.onConfirm()
    }
}

/** The failed dialog's cancel: the window's callback hears of the unpaid product. */
class CancelPaymentListener(
    private val windowCallback: TalneNixWindowHelper.VipWindowCallback?,
    private val product: ProductListData.ListData,
    private val dialogCallback: PaymentDialogs.DialogCallback?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        windowCallback?.onPayResult(PayResultData(false, true), product)
        dialogCallback?.onCancel()
    }
}

/** The failed dialog's retry: the dialog's callback pays again. */
class RetryPaymentListener(
    private val windowCallback: TalneNixWindowHelper.VipWindowCallback?,
    private val product: ProductListData.ListData,
    private val dialogCallback: PaymentDialogs.DialogCallback?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialogCallback?.onConfirm()
    }
}

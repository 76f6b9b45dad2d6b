/*
 * Builds and shows the payment result dialogs: a plain success dialog, a product success dialog
 * and a failure dialog with cancel and retry. Each sets cancelable to false, so it can be
 * dismissed only through one of its buttons. The success dialogs go through DialogBuilderImpl,
 * which holds the activity in a WeakReference, and the failure dialog goes through
 * CommonAlertDialogBuilder. Button presses are routed to listener objects that receive the
 * caller's DialogCallback, and the product dialogs also receive the window callback and product.
 */
package app.billing.util

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog
import com.renvozo.library.mtsubxml.widget.DialogBuilder
import api.model.ProgressCheckData
import api.model.ProductListData
import subscription.config.TalneNixConfig
import java.lang.ref.WeakReference

object PaymentDialogs {
    /**
     * Used by both builder-based success dialogs, but not by the failure dialog.
     */
    private const val DIALOG_MESSAGE_TEXT_SIZE = 14

    fun showPaymentSuccessDialog(
        activity: FragmentActivity?,
        themeResId: Int,
        headIcon: Int,
        dialogImage: String,
        mdDialogImage: String,
        message: String?,
        dialogCallback: DialogCallback?
    ) {
        // The second image wins unless it is empty or the "-1" marker. For example, mdDialogImage
        // "-1" with dialogImage "a.png" shows "a.png".
        val imageUrl = if (mdDialogImage.isEmpty() || mdDialogImage == "-1")
            dialogImage else mdDialogImage
        // The activity may be null here and is wrapped weakly, so the builder never holds a strong
        // reference to it.
        val builder = DialogBuilder.DialogBuilderImpl(WeakReference(activity))
        builder.cancelable = false
        builder.message = message
        builder.messageTextSize = DIALOG_MESSAGE_TEXT_SIZE
        builder.imageRes = headIcon
        builder.showCloseButton = true
        builder.imageUrl = imageUrl
        builder.setPositiveButton(
            R.string.talnenix_vip__dialog_vip_sub_payment_success_confirm,
            ConfirmAction(dialogCallback)
        )
        // create can return null, in which case no dialog is shown and no callback fires.
        builder.create(themeResId)?.show()
    }

    fun showPaymentSuccessWithProduct(
        activity: FragmentActivity,
        themeResId: Int,
        windowCallback: TalneNixWindowHelper.VipWindowCallback?,
        product: ProductListData.ListData,
        headIcon: Int,
        dialogImage: String,
        dialogCallback: DialogCallback?,
        consume: ProgressCheckData?
    ) {
        // Both texts start as the subscription success strings and are replaced only for the
        // product type checked below.
        var title = ResourceUtils.getStringResource(R.string.talnenix_vip__dialog_vip_sub_payment_success_title)
        var subtitle = ResourceUtils.getStringResource(R.string.talnenix_vip__dialog_vip_sub_payment_success_message)
        // A productType of 4 swaps in the "single" title and message strings; every other type
        // keeps the defaults.
        if (product.productType == 4) {
            title = ResourceUtils.getStringResource(R.string.talnenix_vip__dialog_vip_sub_payment_success_single_title)
            subtitle = ResourceUtils.getStringResource(R.string.talnenix_vip__dialog_vip_sub_payment_success_single_message)
        }
        val builder = DialogBuilder.DialogBuilderImpl(WeakReference(activity))
        builder.cancelable = false
        builder.message = title
        builder.title = subtitle
        builder.messageTextSize = DIALOG_MESSAGE_TEXT_SIZE
        builder.imageRes = headIcon
        builder.imageUrl = dialogImage
        // The confirm listener receives the window callback, product, dialog callback and the
        // pay's progress, any of which except product may be null.
        builder.setPositiveButton(
            R.string.talnenix_vip__dialog_vip_sub_payment_success_confirm,
            ConfirmPaymentListener(windowCallback, product, dialogCallback, consume)
        )
        // As in the plain success dialog, a null result from create means nothing is shown.
        builder.create(themeResId)?.show()
    }

    /**
     * This shows the same dialog as showPaymentSuccessWithProduct, with no window callback and no
     * progress.
     */
    fun showPaymentSuccessForProduct(
        activity: FragmentActivity,
        themeResId: Int,
        product: ProductListData.ListData,
        headIcon: Int,
        dialogImage: String,
        dialogCallback: DialogCallback?
    ) {
        showPaymentSuccessWithProduct(
            activity, themeResId, null, product,
            headIcon, dialogImage, dialogCallback, null
        )
    }

    fun showPaymentFailedDialog(
        activity: FragmentActivity,
        themeResId: Int,
        product: ProductListData.ListData,
        windowCallback: TalneNixWindowHelper.VipWindowCallback?,
        dialogCallback: DialogCallback?,
        errorCode: String
    ) {
        // This builder takes the activity directly, not through a WeakReference.
        val dialog = CommonAlertDialog.CommonAlertDialogBuilder(activity)
        dialog.cancelable = false
        dialog.setTitle(R.string.talnenix_vip__dialog_vip_sub_payment_failed_message)
        // The message is read through TalneNixConfig.context rather than the activity, and the
        // error code is appended in parentheses. For example, "text" with code "E12" becomes "text
        // (E12)".
        val message = TalneNixConfig.context?.resources?.getString(
            R.string.talnenix_vip__dialog_vip_sub_payment_failed_message
        )
        dialog.message = message + " (" + errorCode + ')'
        // Cancel and retry each get their own listener, built from the same window callback,
        // product and dialog callback.
        dialog.setNegativeButton(
            R.string.talnenix_vip__dialog_vip_sub_payment_failed_cancel,
            CancelPaymentListener(windowCallback, product, dialogCallback)
        )
        dialog.setPositiveButton(
            R.string.talnenix_vip__dialog_vip_sub_payment_failed_retry,
            RetryPaymentListener(windowCallback, product, dialogCallback)
        )
        // Here create is called without a null check, unlike in the success dialogs.
        dialog.create(themeResId).show()
    }

    /**
     * onCancel has an empty default body, so implementers need only onConfirm.
     */
    interface DialogCallback {
        fun onConfirm()
        fun onCancel() {}
    }
}

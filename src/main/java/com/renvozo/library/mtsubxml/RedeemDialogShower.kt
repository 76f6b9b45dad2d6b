/*
 * Opens the redeem-code dialog fragment under the tag "RedeemDialogFragment", the same tag that
 * isRedeemDialogShowing looks up. The steps run in a fixed order: the dialog is configured, the
 * code is validated, an analytics event is tracked, any earlier dialog under the tag is dismissed,
 * and the new dialog is shown.
 */
package com.renvozo.library.mtsubxml

import app.logging.TalneNixAnalytics
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.TalneNixWindowHelper.RedeemResultCallback
import com.renvozo.library.mtsubxml.ui.LoadMoreContent
import app.billing.util.RedeemCodes

object RedeemDialogShower {
    @JvmStatic
    fun showRedeemDialog(
        themePath: Int,
        activity: FragmentActivity,
        callback: RedeemResultCallback?,
        redeemCode: String,
        redeemCodeUserBackgroundImg: String,
        useRedeemCodeSuccessImg: String,
        pageTag: String,
        source: String
    ) {
        val dialog = LoadMoreContent().apply {
            // This is the fixed app id that TalneNixWindowHelper also uses, and the theme is also
            // passed in the arguments Bundle under "key_theme".
            appId = 6829803307053000000L
            this.redeemCode = redeemCode
            this.source = source
            this.successImage = useRedeemCodeSuccessImg
            this.themePath = themePath
            this.callback = callback
            this.pageTag = pageTag
            arguments = Bundle().apply {
                putInt("key_theme", themePath)
            }
        }
        // An empty code skips the pattern check and opens the dialog. A non-empty code that fails
        // the check reports onRedeemInvalid and returns before the event is tracked or anything is
        // shown.
        if (redeemCode.isNotEmpty() && !RedeemCodes.hasMatchingRedeemPattern(
                redeemCode
            )
        ) {
            callback?.onRedeemInvalid()
            return
        }
        TalneNixAnalytics.trackEvent("vip_exchangewindow_show", pageTag = dialog.pageTag)
        val existingDialog = activity.supportFragmentManager.findFragmentByTag("RedeemDialogFragment")
        if (existingDialog is LoadMoreContent) {
            existingDialog.dismiss()
        }
        val supportFragmentManager = activity.supportFragmentManager
        val isAdded = supportFragmentManager.findFragmentByTag("RedeemDialogFragment")
        if (isAdded is LoadMoreContent && isAdded.isAdded) {
            val existingDialogAdded =
                activity.supportFragmentManager.findFragmentByTag("RedeemDialogFragment")
            if (existingDialogAdded is LoadMoreContent) {
                existingDialogAdded.dismiss()
            }
        }
        dialog.show(activity.supportFragmentManager, "RedeemDialogFragment")
    }
}

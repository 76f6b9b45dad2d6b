/*
 * Handles a failed load of the two-tab member screen: closes the loading dialog the same way
 * hideLoadingDialog does, calls onPrepare on the shared mixedApiConfig when one is set, may show a
 * toast, and logs the throwable.
 */
package com.renvozo.library.mtsubxml.ui

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.logging.MtssLog
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.R
import subscription.config.TalneNixConfig

internal fun showLoadFailure(activity: FragmentActivity?, t: Throwable) {
    val item = LanveBexMixedMemberActivity.currentMemberInfo
    val fragmentByTag = activity?.supportFragmentManager?.findFragmentByTag("LanveBexLoadingDialog")
    if (fragmentByTag is LanveBexLoadingDialog) {
        MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
        fragmentByTag.dismissAllowingStateLoss()
    } else {
        val companion = LanveBexLoadingDialog.currentInstance
        if (companion != null) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
            companion.dismissAllowingStateLoss()
        } else {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
        }
    }
    val mixedApiConfig = LanveBexMixedMemberActivity.mixedApiConfig
    mixedApiConfig?.onPrepare()
    // Billing counts as unavailable only when TalneNixConfig.disabled is set and the billing
    // client is not ready.
    val billingUnavailable = TalneNixConfig.disabled && !TalneNix.billingClientIsReady()
    // The toast is skipped only when billing is unavailable and billingTipEnabled is on; otherwise
    // it shows the Google Play failure text, or the network error text when billing is available.
    if (!billingUnavailable || !TalneNixConfig.billingTipEnabled) {
        Toast.makeText(TalneNixConfig.context, if (billingUnavailable) R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed else R.string.talnenix_vip__vip_sub_network_error, Toast.LENGTH_LONG).show()
    }
    MtssLog.error("LanveBexMixedMemberActivity", t, "dual-tab load failed")
}

/*
 * Routes a view click to one of four handlers chosen by kind, casting target to the type that
 * handler expects. Kind 0 goes to the logoff result query, 1 goes back from the recent-login
 * screen, 2 shows a VIP info tooltip, and any other value dismisses a share dialog.
 */
package com.renvozo.library.account.activity.help

import android.view.View
import app.billing.util.ClickUtils
import contract.ContractManager
import formatter.VipInfoFormatter
import com.renvozo.library.account.activity.login.AccountSdkLoginRecentActivity
import com.renvozo.library.mtsubxml.ui.LanveBexDialogFragment
import com.renvozo.webview.share.WebViewShareDialogFragment

/**
 * Shared click listener; [kind] selects which handler runs for [target].
 */
class HelpClickListener(
    @JvmField val target: Any,
    @JvmField val kind: Int
): View.OnClickListener {
    override fun onClick(v: View) {
        // If target is not the type its kind expects, the cast throws ClassCastException when the
        // view is clicked, not when the listener is built.
        if (this.kind == 0) {
            AccountSdkLogoffResultActivity.onQueryClick(this.target as AccountSdkLogoffResultActivity)
        } else if (this.kind == 1) {
            AccountSdkLoginRecentActivity.onBackClicked(this.target as AccountSdkLoginRecentActivity, v)
        } else if (this.kind == 2) {
            val lanveBexDialogFragment = this.target as LanveBexDialogFragment
            if (!ClickUtils.isRapidClick()) {
                lanveBexDialogFragment.loadingHelper.showTooltip(v, VipInfoFormatter.format(ContractManager.getVipInfo()))
            }
        } else {
            (this.target as WebViewShareDialogFragment).dismissAllowingStateLoss()
        }
    }
}

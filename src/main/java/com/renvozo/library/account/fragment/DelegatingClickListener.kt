package com.renvozo.library.account.fragment

import android.view.View
import androidx.fragment.app.DialogFragment
import contract.ContractManager
import com.renvozo.library.mtsubxml.ui.LanveBexMdDialogFragment
import com.renvozo.library.mtsubxml.widget.IdentityTooltipHelper
import app.billing.util.ClickUtils
import y8.IdentityTextHelper

class DelegatingClickListener(
    val owner: DialogFragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kind 0 routes to the captcha cancel handler. Every other kind requires the owner to be a
        // LanveBexMdDialogFragment.
        when (kind) {
            0 -> AccountCaptchaDialogFragment.handleCancelClick(owner as AccountCaptchaDialogFragment, view)
            else -> {
                val fragment = owner as LanveBexMdDialogFragment
                // Ignore repeated fast clicks before showing the identity tooltip
                if (!ClickUtils.isRapidClick()) {
                    val tooltipHelper: IdentityTooltipHelper = fragment.identityTooltipHelper
                    // The VIP info may be null, in which case a null identity type is passed on
                    // for the tooltip text.
                    val vipInfo = ContractManager.getVipInfo()
                    tooltipHelper.show(view, IdentityTextHelper.getIdentityText(vipInfo?.getIdentityType()))
                }
            }
        }
    }
}

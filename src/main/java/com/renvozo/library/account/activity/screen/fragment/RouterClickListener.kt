/*
 * Dispatches a view click by kind to one of four handlers, casting the two stored arguments to
 * that handler's types. Kinds 0 and 1 forward the clicked view to other handlers, and kind 2 shows
 * a tooltip anchored on it. Any other kind drives a dialog's receive flow.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.view.View
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.mtsubxml.ui.TalnenixPaymentActivity
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog
import app.talnenix.binding.LoadingBinding
import app.billing.util.ClickUtils

class RouterClickListener(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> QuickLoginFragment.onHelpClick(first as QuickLoginFragment, second as MobileOperator, view)
            1 -> AccountSdkRecentViewModel.ItemViewHolder.bindHistoryItemClick(
                first as AccountSdkRecentViewModel,
                second as AccountSdkUserHistoryBean,
                view,
            )
            2 -> {
                val activity = first as TalnenixPaymentActivity
                // At runtime only the List type is checked, not the element type.
                @Suppress("UNCHECKED_CAST")
                val items = second as List<Nothing>
                // Rapid repeat clicks, as judged by ClickUtils, are dropped, so the tooltip is not
                // shown again.
                if (!ClickUtils.isRapidClick()) {
                    activity.tooltipHelper.showTooltip(view, items)
                }
            }
            else -> {
                val dialog = first as RedEnvelopeDialog
                val binding = second as LoadingBinding
                // The background animation starts first, then the click is reported as receive,
                // then the listener is notified. The clicked view itself is unused in this branch.
                dialog.animateBackground(binding.rootLayout)
                dialog.reportClick("receive")
                dialog.listener.onReceive()
            }
        }
    }
}

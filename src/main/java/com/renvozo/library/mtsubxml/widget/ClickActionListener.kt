package com.renvozo.library.mtsubxml.widget

import android.view.View
import com.renvozo.pay.internal.network.bean.PayItemInfo
import pay.channel.ui.PayChannelFragment

/**
 * One listener for two click sites chosen by kind. The argument types depend on kind, and
 * mismatches throw ClassCastException. Kind 0 (a half window's plan click through a
 * `PlanClickCallback`, `SubscribeEntry` and `PlanInfo` that no file holds) is left out; nothing
 * builds it.
 */
class ClickActionListener(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?,
    private val third: Any?,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> throw NoWhenBranchMatchedException()
            else -> {
                val adapter = first as PayChannelFragment
                val holder = second as PayChannelFragment.PayChannelViewHolder
                val info = third as PayItemInfo
                // Re-clicking the selected channel does nothing. Otherwise the old holder is
                // unchecked first, so exactly one stays checked and selectedPlatform matches it.
                if (adapter.selectedHolder != holder) {
                    adapter.selectedHolder?.let { adapter.setItemChecked(it, false) }
                    adapter.setItemChecked(holder, true)
                    adapter.selectedHolder = holder
                    adapter.selectedPlatform = info.plat
                }
            }
        }
    }
}

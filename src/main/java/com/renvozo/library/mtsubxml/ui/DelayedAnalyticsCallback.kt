/*
 * Red envelope dialog listener that, when enabled, schedules a runnable on the given view 500 ms
 * after confirm or cancel; confirm posts a DispatchRunnable and cancel posts an ActionRunnable,
 * both built with the activity and 1.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import com.renvozo.library.analytics.base.utils.DispatchRunnable
import com.renvozo.library.analytics.core.provider.ActionRunnable
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog

internal class DelayedAnalyticsCallback(
    private val enabled: Boolean,
    private val view: View,
    private val activity: LanveBexNonmemberActivity
) : RedEnvelopeDialog.RedEnvelopeListener {
    override fun onConfirm() {
        // 红包弹窗确认
        if (enabled) {
            val dispatchRunnable = DispatchRunnable(activity, 1)
            view.postDelayed(dispatchRunnable, 500)
        }
    }

    override fun onCancel() {
        // 红包弹窗取消
        if (enabled) {
            val actionRunnable = ActionRunnable(activity, 1)
            view.postDelayed(actionRunnable, 500)
        }
    }
}

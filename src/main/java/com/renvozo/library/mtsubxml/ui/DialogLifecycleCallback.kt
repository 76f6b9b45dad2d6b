/*
 * Each of the red envelope dialog's three outcomes posts its own runnable on the view after 500
 * ms, but only when animate is true. When animate is false, every outcome does nothing.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import com.renvozo.library.appcia.diskspace.ActionRunnable
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog

class DialogLifecycleCallback(private val animate: Boolean, private val view: View, private val state: TalnenixPaymentActivity) : RedEnvelopeDialog.RedEnvelopeListener {
    override fun onConfirm() {
        if (animate) {
            // The three runnables differ by their class and by the integer passed with the state.
            view.postDelayed(androidx.compose.ui.platform.h_2(state, 3), 500L)
        }
    }

    override fun onCancel() {
        if (animate) {
            view.postDelayed(androidx.appcompat.app.h_2(state, 4), 500L)
        }
    }

    override fun onClose() {
        if (animate) {
            view.postDelayed(ActionRunnable(state, 1), 500L)
        }
    }
}

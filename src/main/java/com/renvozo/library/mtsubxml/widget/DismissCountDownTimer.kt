/*
 * Waits three seconds without acting on its one-second ticks, then notifies the dialog's listener
 * of the close and starts the dialog's dismiss animation on the layout.
 */
package com.renvozo.library.mtsubxml.widget

import android.os.CountDownTimer
import androidx.constraintlayout.widget.ConstraintLayout

internal class DismissCountDownTimer(
    private val layout: ConstraintLayout,
    private val dialog: RedEnvelopeDialog
) : CountDownTimer(3000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        dialog.listener.onClose()
        dialog.playDismissAnimation(layout)
    }
}

/*
 * Payment success dialog callback: on confirm it reports the progress-check result to the script
 * listener and the window callback, marks the purchase as successful, then runs a 300 ms animation
 * from 1 to 0 that drives FadeSlideAnimatorListener, with LoadingDismissListener attached as its
 * lifecycle listener.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.ValueAnimator
import app.billing.util.PaymentDialogs
import api.model.ProgressCheckData
import api.model.ProductListData
import api.model.PayResultData

internal class AnimatedDismissListener(
    private val presenter: LanveBexDialogFragment,
    private val result: ProgressCheckData,
    private val request: ProductListData.ListData
) : PaymentDialogs.DialogCallback {

    override fun onConfirm() {
        presenter.payScriptListener?.onResult(result, request)
        // PayResultData(true, true) carries the same progress-check result, so the window callback
        // sees the check data.
        presenter.config.vipWindowCallback?.onPayResult(
            PayResultData(
                true,
                true
            ).apply {
                progressCheckData = result
            },
            request
        )
        presenter.config.vipWindowCallback?.onPurchaseSuccess(request)
        val frameTwo = presenter.binding.frameTwo
        val compatOne = presenter.binding.compatOne
        // compatOne's measured height is the slide distance; it is 0 if the view has not been laid
        // out yet.
        val slideOffset = compatOne.height.toFloat()
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener(
                FadeSlideAnimatorListener(
                    frameTwo,
                    compatOne,
                    slideOffset
                )
            )
            addListener(LoadingDismissListener(presenter))
            duration = 300
        }.start()
    }
}

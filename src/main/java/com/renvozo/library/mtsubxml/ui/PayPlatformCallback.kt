/*
 * Acts on the Boolean passed to invoke. False runs the fallback. True either submits payment
 * straight away or, depending on the shared launchedFlag, notifies the VIP window callback, shows
 * loading, and reloads VIP info and products through the dialog presenter. It always returns Unit.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import api.model.ProductListData
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import kotlin.jvm.internal.Ref

class PayPlatformCallback(
    val launchedFlag: Ref.BooleanRef,
    val presenter: TalnenixPaymentActivity,
    val product: ProductListData.ListData,
    val platform: TalneNixConstants.OwnPayPlatform,
    val activity: FragmentActivity,
    val fallback: Function1<Any?, Any>
) : Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        val dlgPr = presenter.dialogPresenter

        // p1 must be a non-null Boolean; any other value makes the cast throw.
        if (!(p1 as Boolean)) { fallback.invoke(null) } else {

            // launchedFlag is a shared Ref, so its value at the moment invoke runs decides the
            // branch, not its value at construction.
            val isOnlyOrHuawei = launchedFlag.element
            if (isOnlyOrHuawei) { presenter.submitPayment(activity, platform, product, fallback, false) } else {

                val r = DecomposeLambda(presenter, product, activity, platform, fallback)
                presenter.vipWindowCallback?.onOrderCreated(product)
                presenter.vipWindowCallback?.onTransferData(presenter.config.pointArgs.transferData, PostPage())
                presenter.payUiCallback?.onLoading()
                // This is posted with a 1000 ms delay and skipped when pageView is null. It
                // therefore runs after the presenter calls below.
                presenter.pageView?.postDelayed(androidx.compose.ui.platform.b_2(presenter, 2), 1000L)
                dlgPr?.destroyed = true
                dlgPr?.requestVipInfo(true, platform)
                if (dlgPr != null) {
                    DialogPresenter.refreshProductsWithDefaults(dlgPr, r, 4)
                }
                dlgPr?.loadTabProducts()
            }
        }

        return Unit
    }
}

/*
 * Shows the subscription pay window when invoked and routes its outcomes back to onDenied as a
 * GrantStatus. The success handler, the fallback handler and the cancel handler share the caller's
 * boolean references and status holder.
 */
package com.renvozo.belrovio.foundation.service.subscription

import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Ref

/**
 * 授权对话框操作
 */
internal class AuthorizeDialogAction(
    private val activity: FragmentActivity,
    private val analyticsContext: SubscriptionAnalyticsContext,
    private val loadingFlag: Ref.BooleanRef,
    private val resultFlag: Ref.BooleanRef,
    private val stateHolder: Ref.ObjectRef<GrantStatus?>,
    private val successFlag: Ref.BooleanRef,
    private val onDenied: (GrantStatus) -> Unit
) : () -> Unit {
    override fun invoke() {
        // loadingFlag and successFlag swap roles between the two handlers: the fallback receives
        // successFlag as its loadingFlag and loadingFlag as its grantHd, the reverse of the
        // success handler.
        val payCallback = SubscriptionManager.createPayWindowCallback(
            onSuccess = AuthorizeHdDownloadCallback(
                loadingFlag = loadingFlag,
                loadingCallback = resultFlag,
                member = stateHolder,
                grantHd = successFlag,
                resultCallback = onDenied,
            ),
            onDismiss = AuthorizeFallbackAction(
                loadingFlag = successFlag,
                loadingCallback = resultFlag,
                member = stateHolder,
                grantHd = loadingFlag,
                resultCallback = onDenied,
            ),
        )
        // The cancel handler gets only loadingFlag and onDenied, not the status holder.
        SubscriptionManager.showPayWindow(
            activity = activity,
            analyticsContext = analyticsContext,
            payWindowCallback = payCallback,
            onDismiss = payWindowCancelled(
                loadingFlag = loadingFlag,
                resultCallback = onDenied,
            ),
        )
    }
}

/*
 * Turns a membership check result into a GrantStatus sent through onDenied, or into a pay-window
 * prompt. A success carrying true reports Granted. A success carrying false reports
 * StatusUnavailable if SubscriptionManager's state already says Member, or Granted if
 * allowDirectDownload is set. Otherwise an AuthorizeDialogAction is handed to onAuthorized, so the
 * caller decides when to run it. A failure reports StatusUnavailable.
 */
package com.renvozo.belrovio.foundation.service.subscription

import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Ref

/**
 * 授权结果处理器
 */
internal class AuthorizeResultHandler(
    private val allowDirectDownload: Boolean,
    private val onAuthorized: (() -> Unit) -> Unit,
    private val authorizedFlag: Ref.BooleanRef,
    private val onDenied: (GrantStatus) -> Unit,
    private val activity: FragmentActivity,
    private val analyticsContext: SubscriptionAnalyticsContext
) : (Result<Boolean>) -> Unit {
    override fun invoke(result: Result<Boolean>) {
        val isMember = result.getOrNull()
        if (result.isSuccess) {
            if (isMember == true) {
                SubscriptionManager.invokeOnceResult(authorizedFlag, onDenied, GrantStatus.Granted)
            } else {
                // A false check that disagrees with a cached Member state is reported as
                // unavailable rather than leading to a prompt.
                val currentState = SubscriptionManager.subscriptionState.value
                if (currentState is SubscriptionState.Member) {
                    SubscriptionManager.invokeOnceResult(authorizedFlag, onDenied, GrantStatus.StatusUnavailable)
                    return
                }
                if (allowDirectDownload) {
                    SubscriptionManager.invokeOnceResult(authorizedFlag, onDenied, GrantStatus.Granted)
                    return
                }
                // These references are new for each prompt, while authorizedFlag is passed on as
                // the dialog's loadingFlag, so the prompt and this handler share it.
                val loadingFlag = Ref.BooleanRef()
                val stateHolder = Ref.ObjectRef<GrantStatus?>()
                val authorizingFlag = Ref.BooleanRef()
                onAuthorized(
                    AuthorizeDialogAction(
                        activity = activity,
                        analyticsContext = analyticsContext,
                        loadingFlag = authorizedFlag,
                        resultFlag = loadingFlag,
                        stateHolder = stateHolder,
                        successFlag = authorizingFlag,
                        onDenied = onDenied,
                    )
                )
            }
        }
        if (result.isFailure) {
            SubscriptionManager.invokeOnceResult(authorizedFlag, onDenied, GrantStatus.StatusUnavailable)
        }
    }
}

package com.renvozo.belrovio.foundation.service.subscription

import kotlin.jvm.internal.Ref

/**
 * After a purchase in the pay window: the membership is read again, and the HD download is
 * granted only when the server confirms it.
 */
internal class AuthorizeHdDownloadCallback(
    private val loadingFlag: Ref.BooleanRef,
    private val loadingCallback: Ref.BooleanRef,
    private val member: Ref.ObjectRef<GrantStatus?>,
    private val grantHd: Ref.BooleanRef,
    private val resultCallback: (GrantStatus) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Set first so the window's dismissal paths, which share this ref, deliver nothing.
        loadingFlag.element = true
        loadingCallback.element = true
        SubscriptionManager.refreshMembership { result ->
            loadingCallback.element = false
            val status = if (result.getOrNull() == true) GrantStatus.Granted else GrantStatus.StatusUnavailable
            member.element = status
            SubscriptionManager.invokeOnceResult(grantHd, resultCallback, status)
        }
    }
}

/** The pay window closed, or could not be shown, with no result delivered: Cancelled. */
internal fun payWindowCancelled(
    loadingFlag: Ref.BooleanRef,
    resultCallback: (GrantStatus) -> Unit,
): () -> Unit = { SubscriptionManager.invokeOnceResult(loadingFlag, resultCallback, GrantStatus.Cancelled) }

/*
 * Runs the redeem-code flow for pasted clipboard text. prepare loads the prefix rules once, caches
 * them in TalneNixConfig, and reports whether the text matches. openRedeemDialog can only succeed
 * after that cache is filled. It then creates a CopyCodeRedemptionRequest, publishes it as
 * currentRequest, and opens the SDK dialog. sdkEventCallback, windowEventCallback and
 * fragmentCallback all act on that single request, and most re-check the account before reporting.
 * Every request ends through dismiss or close, which clear currentRequest and invoke the closed
 * hook.
 */
package com.renvozo.belrovio.foundation.service.subscription

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import api.model.ErrorData
import api.model.RedeemPrefixData
import app.billing.util.RedeemCodes
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.talnenix.TalneNix
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import logging.PugLogger
import subscription.config.TalneNixConfig
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

/**
 * accountProvider is read again at each callback to detect an account switch, and clipboardSource
 * is invoked only after a successful redemption for an unchanged account.
 */
internal class SubscriptionRedemption(
    private val scope: CoroutineScope,
    val accountProvider: () -> String,
    private val clipboardSource: () -> Unit,
) {

    /**
     * Holds at most one in-flight request. openRedeemDialog refuses to start while it is non-null,
     * and close resets it.
     */
    var currentRequest: CopyCodeRedemptionRequest? = null
        private set
    /**
     * Reports a failed exchange with code "30001" for the current request and then dismisses it.
     * When no request is active, it does nothing.
     */
    val sdkEventCallback: () -> Unit = {
        currentRequest?.also { request ->
            scope.launch {
                request.reporter.reportExchangeResult("30001", false)
                request.dismiss()
            }
        }
    }

    // Forwards clicks in the SDK's redeem popup to the reporter of the active request.
    val windowEventCallback = object : TalneNix.TalneNixEventCallback {
        override fun onEvent(eventName: String, eventParam: HashMap<String, String>) {
            if (eventName != "vip_exchangewindow_click") return
            val request = currentRequest ?: return
            val status = eventParam["click_type"]
            scope.launch {
                // The request captured before launching is compared again inside the coroutine. A
                // click that arrives after the request was replaced, or after the account changed,
                // is dropped.
                if (currentRequest !== request ||
                    request.account != accountProvider()
                ) {
                    return@launch
                }
                val reporter = request.reporter
                if (!reporter.isRequestStarted || eventName != "vip_exchangewindow_click") return@launch
                // click_type "0", "1" and "2" each map to a button name. Any other value,
                // including a missing one, ends the handler without reporting.
                val buttonName = when (status) {
                    "0" -> "关闭"
                    "1" -> "立即兑换"
                    "2" -> "切换账号"
                    else -> return@launch
                }
                val base = reporter.isValidVip()
                // Only click_type "1" stores the membership snapshot on the reporter and marks it
                // pending.
                if (status == "1") {
                    reporter.validVip = base
                    reporter.isPending = true
                }
                // When isValidVip returns null, no click event is sent.
                if (base != null) {
                    reporter.eventSink("exchange_code_pop_click",
                        ExchangeReporter.basicParams(base) + ("button_name" to buttonName))
                }
            }
        }
    }

    /**
     * Returns UNAVAILABLE when the manager is not initialized, the rules cannot be loaded, or
     * anything throws. It returns NOT_MATCHED for blank text or text that no rule matches, and
     * READY otherwise.
     */
    suspend fun prepare(pastedText: String): ClipboardRedemptionPreparation {
        if (!SubscriptionManager.isInitialized) {
            return ClipboardRedemptionPreparation.UNAVAILABLE
        }
        if (pastedText.isBlank()) {
            return ClipboardRedemptionPreparation.NOT_MATCHED
        }
        return try {
            // Rules are fetched once and cached in TalneNixConfig. A timeout or a failure leaves the
            // cache null, so the next call fetches again.
            if (TalneNixConfig.redeemPrefixData == null) {
                val rules =
                    withTimeoutOrNull(RULE_FETCH_TIMEOUT_MS) {
                        fetchRedeemPrefixRules()
                    }
                if (rules == null) {
                    PugLogger.warn(TAG, "兑换码规则不可用，保留后续前台重试机会")
                    return ClipboardRedemptionPreparation.UNAVAILABLE
                }
                TalneNixConfig.redeemPrefixData = rules
            }
            if (RedeemCodes.hasMatchingRedeemPattern(pastedText)) {
                ClipboardRedemptionPreparation.READY
            } else {
                ClipboardRedemptionPreparation.NOT_MATCHED
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            PugLogger.error(TAG, "准备兑换码匹配规则失败", exception)
            ClipboardRedemptionPreparation.UNAVAILABLE
        }
    }

    /**
     * Bridges the callback API to a suspend call by handing the continuation to RuleFetchCallback.
     * Cancelling the caller, as withTimeoutOrNull does on expiry, cancels this wait.
     */
    private suspend fun fetchRedeemPrefixRules(): RedeemPrefixData? = suspendCancellableCoroutine { continuation ->
        TalneNix.getRedeemPrefix(
            6829803307053000000L,
            RuleFetchCallback(continuation),
        )
    }

    /**
     * Returns true only when the dialog opened and the request is still open after pending
     * fragment transactions run. Every guard failure, unparsable text, an already-showing redeem
     * dialog, or an exception returns false.
     */
    fun openRedeemDialog(
        activity: FragmentActivity,
        pastedText: String,
        isEligible: () -> Boolean,
        onShown: () -> Unit,
        onClosed: () -> Unit,
    ): Boolean {
        // The dialog opens only on a resumed, focused activity that is not finishing and whose
        // fragment state is not yet saved. Only one request may be active at a time.
        if (!SubscriptionManager.isInitialized || currentRequest != null || activity.isFinishing ||
            activity.isDestroyed || !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
            !activity.window.decorView.hasWindowFocus() || activity.supportFragmentManager.isStateSaved
        ) {
            return false
        }

        var request: CopyCodeRedemptionRequest? = null
        return try {
            // This method never fetches rules itself, so prepare must have cached them first.
            val rules = TalneNixConfig.redeemPrefixData ?: return false
            if (!RedeemCodes.hasMatchingRedeemPattern(pastedText)) {
                return false
            }
            if (TalneNixWindowHelper.isRedeemDialogShowing(activity)) {
                return false
            }
            val redemptionRule = RedemptionRule.RuleParser.match(pastedText, rules)
            if (redemptionRule == null) {
                PugLogger.warn(TAG, "兑换码展示内容无法解析，跳过自动弹窗并保留手动入口")
                return false
            }
            request =
                CopyCodeRedemptionRequest(
                    activity = activity,
                    account = accountProvider(),
                    contextMenuState = isEligible,
                    launcher = onShown,
                    openPhotoPickerOnClosed = onClosed,
                )
            // currentRequest is set before the dialog opens so that SDK callbacks fired while
            // opening already find this request.
            currentRequest = request
            // The observer is registered before the dialog is added so it receives that fragment's
            // lifecycle events.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(request.lifecycleObserver, false)
            TalneNixWindowHelper.openRedeemCodeDialog(
                activity,
                redemptionRule.rawCode,
                request.fragmentCallback,
                redemptionRule.innerCode,
            )
            // Forces the dialog's fragment transaction to run now. A request not marked committed
            // by then is dismissed, which closes it and makes the method return false.
            activity.supportFragmentManager.executePendingTransactions()
            if (!request.committed) {
                request.dismiss()
            }
            !request.isClosed
        } catch (exception: CancellationException) {
            request?.dismiss()
            throw exception
        } catch (exception: Throwable) {
            PugLogger.error(TAG, "打开剪贴板兑换弹窗失败", exception)
            request?.dismiss()
            false
        }
    }

    /**
     * One dialog session bound to the account that was active when it opened. contextMenuState,
     * launcher and openPhotoPickerOnClosed hold the isEligible, onShown and onClosed arguments,
     * and only the last is invoked here, from close.
     */
    inner class CopyCodeRedemptionRequest(
        activity: FragmentActivity,
        val account: String,
        val contextMenuState: () -> Boolean,
        val launcher: () -> Unit,
        private val openPhotoPickerOnClosed: Function0<Unit>,
    ) {

        /**
         * Held weakly so an open request does not keep a destroyed activity reachable.
         */
        private val activityRef = WeakReference(activity)
        val requestAccountId get() = account
        /**
         * The lambda yields true when the state is Member for this account and false when it is
         * NonMember for this account. It yields null for another account or any other state.
         */
        val reporter = ExchangeReporter {
            when (val state = SubscriptionManager.subscriptionState.value) {
                is SubscriptionState.Member -> state.accountId == account
                is SubscriptionState.NonMember -> if (state.accountId == account) false else null
                else -> null
            }
        }
        val lifecycleObserver = PayWindowResumeCallbacks(this, this@SubscriptionRedemption)

        /**
         * Read by openRedeemDialog and onError: while it is false, errors dismiss the request
         * instead of being reported.
         */
        var committed: Boolean = false
        var isClosed: Boolean = false
            private set

        val fragmentCallback = object : TalneNixWindowHelper.RedeemResultCallback {
            override fun onRedeemSuccess() {
                // Success is reported, and clipboardSource invoked, only if the account has not
                // changed since the request opened.
                scope.launch {
                    val sameAccount = account == accountProvider()
                    if (sameAccount) {
                        reporter.reportExchangeResult(null, true)
                        clipboardSource()
                    }
                }
            }

            override fun onError(error: ErrorData) {
                scope.launch {
                    PugLogger.warn("SubscriptionRedemption", "剪贴板兑换失败，code=${error.errorCode}")
                    // Before commit, an error closes the request. After commit, the dialog stays
                    // open and the error code is reported if the account is unchanged.
                    if (!committed) {
                        dismiss()
                    } else if (account == accountProvider()) {
                        reporter.reportExchangeResult(error.errorCode, false)
                    }
                }
            }

            // Invalid and cancelled redemptions both dismiss, which also closes the request.
            override fun onRedeemInvalid() = dismiss()

            override fun onRedeemCancel() = dismiss()
        }


        /**
         * Safe to call more than once. dismissAllowingStateLoss lets it work after state is saved,
         * and close runs in finally so teardown happens even if dismissal throws or the activity
         * is gone.
         */
        fun dismiss() {
            if (isClosed) {
                return
            }
            try {
                val dialog = activityRef.get()?.supportFragmentManager?.findFragmentByTag(REDEEM_DIALOG_TAG)
                if (dialog is DialogFragment) {
                    dialog.dismissAllowingStateLoss()
                }
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Throwable) {
                PugLogger.error(TAG, "关闭剪贴板兑换弹窗失败", exception)
            } finally {
                close()
            }
        }

        /**
         * Runs teardown once: it unregisters the observer and drops the activity. It clears
         * currentRequest only if it still points here, so a newer request is left intact. Finally,
         * it invokes the closed hook.
         */
        fun close() {
            if (isClosed) {
                return
            }
            isClosed = true
            activityRef.get()?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(lifecycleObserver)
            activityRef.clear()
            if (currentRequest === this) {
                currentRequest = null
            }
            openPhotoPickerOnClosed.invoke()
        }
    }

    private companion object {
        private const val TAG = "SubscriptionRedemption"
        /**
         * dismiss finds the dialog in the activity's fragment manager by this tag.
         */
        private const val REDEEM_DIALOG_TAG = "RedeemDialogFragment"
        /**
         * Upper bound of 10 seconds on the rule fetch in prepare.
         */
        private const val RULE_FETCH_TIMEOUT_MS = 10_000L
    }
}

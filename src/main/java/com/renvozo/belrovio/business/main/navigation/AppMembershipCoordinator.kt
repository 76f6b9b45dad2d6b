/*
 * Routes a request to buy membership or points either to a points-center web page for VIP users or
 * to a subscription paywall for everyone else. openMembershipEntry is the entry point: it blocks
 * repeated calls with requestInFlight, takes VIP status from the cached session or a membership
 * refresh, then hands off to openInsufficientPointsPaywall, which clears that guard. Before
 * showing the paywall, clipboard recognition is paused through a pending count on
 * ClipboardRecognitionState. After a purchase or dismissal, a ready clipboard redemption code is
 * fingerprinted for the current account and recorded. Activity, session and account id are read
 * through providers at the moment of each call.
 */
package com.renvozo.belrovio.business.main.navigation

import account.AccountManager
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.clipboard.ClipboardReader
import com.renvozo.belrovio.business.clipboard.ClipboardRecognitionState
import com.renvozo.belrovio.business.clipboard.ClipboardRedemptionHistory
import com.renvozo.belrovio.business.main.WebPage
import com.renvozo.belrovio.business.main.WebPageCloseRefresh
import com.renvozo.belrovio.business.main.session.MembershipUiState
import com.renvozo.belrovio.foundation.environment.Env
import com.renvozo.belrovio.foundation.service.subscription.ClipboardRedemptionPreparation
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import com.renvozo.belrovio.foundation.web.WebDisplayMode
import env.AppEnvHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.PugLogger
import org.json.JSONObject
import app.toast.ToastHelper
import java.util.concurrent.atomic.AtomicBoolean

class AppMembershipCoordinator(
    private val activityProvider: () -> FragmentActivity?,
    private val navigator: NavigationController,
    private val sessionProvider: () -> MembershipUiState?,
    private val accountIdProvider: () -> String?,
    private val clipboardRecognitionState: ClipboardRecognitionState,
    private val scope: CoroutineScope
) {

    private val dialogShowing = AtomicBoolean(false)
    /**
     * Set by the compareAndSet in openMembershipEntry and cleared either when the paywall path
     * starts or when membership status can't be loaded, so calls made while a refresh is
     * outstanding return at once.
     */
    private val requestInFlight = AtomicBoolean(false)

    // 会员直接打开积分中心；否则暂停剪贴板识别并拉起会员付费弹窗。
    internal fun openInsufficientPointsPaywall(
        analyticsContext: SubscriptionAnalyticsContext,
        activity: FragmentActivity,
        isVip: Boolean
    ) {
        // Clears the entry guard before branching, so a later entry call is accepted even while
        // the paywall or points center is still open.
        requestInFlight.set(false)
        if (isVip) {
            // The context is rebuilt, keeping the caller's location and replacing the other two
            // values with fixed ones for the recharge entry.
            openPointsCenter(
                SubscriptionAnalyticsContext(analyticsContext.location, "积分充值", 5)
            )
        } else {
            // Raises the pending count and sets retryPending before cancelling the running
            // recognition; each increment here must be matched by a decrement on one of the close
            // paths.
            clipboardRecognitionState.incrementPending()
            clipboardRecognitionState.retryPending.value = true
            clipboardRecognitionState.cancel()

            // Undoes the increment above when no paywall can be shown.
            val onUnavailable = { clipboardRecognitionState.decrementPending() }

            // The paywall needs an initialized SubscriptionManager and a logged-in account;
            // otherwise the hold is released immediately.
            if (SubscriptionManager.isInitialized && AccountManager.isLogin()) {
                SubscriptionManager.showPayWindow(
                    activity = activity,
                    analyticsContext = analyticsContext,
                    payWindowCallback = SubscriptionManager.createPayWindowCallback(
                        onSuccess = { scope.launch { markCurrentClipboardRedemptionConsumed(activity) } },
                        onDismiss = { handleSubscriptionDialogClosed(activity, null) }
                    ),
                    onDismiss = onUnavailable
                )
            } else {
                onUnavailable()
            }
        }
    }

    /**
     * Runs in scope: the fingerprint is recorded before the pending count drops, and afterResume
     * runs last.
     */
    internal fun handleSubscriptionDialogClosed(activity: FragmentActivity, afterResume: (() -> Unit)? = null) {
        scope.launch {
            markCurrentClipboardRedemptionConsumed(activity)
            clipboardRecognitionState.decrementPending()
            afterResume?.invoke()
        }
    }

    /**
     * 剪贴板中的兑换码可用时，将其记录为当前账号已消费。
     */
    private suspend fun markCurrentClipboardRedemptionConsumed(activity: FragmentActivity) {
        // Returns without recording when the account id is null or blank, or when the clipboard
        // can't be read.
        val accountId = accountIdProvider.invoke()?.takeIf { it.isNotBlank() } ?: return
        val clipboardText = ClipboardReader.readClipboardText(activity) ?: return

        val preparation = SubscriptionManager.eventCallbacks.prepare(clipboardText)
        // Only text prepared as READY is recorded; any other result leaves the history untouched.
        if (preparation != ClipboardRedemptionPreparation.READY) {
            return
        }

        // The fingerprint uses trimmed text, so " ABC " and "ABC" produce the same fingerprint for
        // one account.
        val trimmedText = clipboardText.trim()
        if (trimmedText.isNotEmpty()) {
            val fingerprint = ClipboardRedemptionHistory.Fingerprint.compute(trimmedText, accountId)
            clipboardRecognitionState.recordFingerprint(fingerprint)
        }
    }

    /**
     * 会员购买入口：防止并发重复打开；没有缓存的会员状态时先刷新再继续。
     */
    fun openMembershipEntry(analyticsContext: SubscriptionAnalyticsContext) {
        // Only the first caller gets past this check; concurrent callers return without a toast.
        if (!requestInFlight.compareAndSet(false, true)) return
        val activity = activityProvider.invoke()
        if (activity == null) {
            requestInFlight.set(false)
            ToastHelper.show(R.string.subscription_status_load_failed)
            return
        }

        val cachedSession = sessionProvider.invoke()
        // A cached session avoids a membership refresh.
        if (cachedSession != null) {
            openInsufficientPointsPaywall(analyticsContext, activity, cachedSession.isVip)
            return
        }

        // A successful result continues to the paywall path; a failure shows a toast and releases
        // the guard.
        SubscriptionManager.refreshMembership { result ->
            val isVip = result.getOrNull()
            if (isVip != null) {
                openInsufficientPointsPaywall(analyticsContext, activity, isVip)
                return@refreshMembership
            }

            ToastHelper.show(R.string.subscription_status_load_failed)
            requestInFlight.set(false)
        }
    }

    fun openPointsCenter(analyticsContext: SubscriptionAnalyticsContext) {
        // The URL is built only when initialized and logged in; any exception while building it is
        // logged and becomes null.
        val url = if (SubscriptionManager.isInitialized && AccountManager.isLogin()) {
            runCatching {
                val location = analyticsContext.location
                val functionId = analyticsContext.functionId
                val source = analyticsContext.source

                // Produces a JSON string such as {"location":…,"function_id":…,"source":…}, passed
                // as a single query parameter that the Uri builder encodes.
                val trackParams = JSONObject()
                    .put("location", location)
                    .put("function_id", functionId)
                    .put("source", source)
                    .toString()

                val env = AppEnvHolder.currentEnv
                // The when is used as an expression with no else branch, so it must cover every
                // Env value.
                val host = when (env) {
                    Env.PRE -> "https://pre.pointscenter.example"
                    Env.BETA -> "https://beta.pointscenter.example"
                    Env.RELEASE -> "https://pointscenter.example"
                }

                Uri.parse(host)
                    .buildUpon()
                    .appendQueryParameter("appId", "YOUR_APP_ID")
                    .appendQueryParameter("scene", "BelrovioMeidou")
                    .appendQueryParameter("trackParams", trackParams)
                    .appendQueryParameter("theme", "light")
                    .appendQueryParameter("isIntl", "false")
                    .appendQueryParameter("paySuccessClose", "false")
                    .appendQueryParameter("meiyeEntityId", "YOUR_ENTITY_ID")
                    .build()
                    .toString()
            }.onFailure { error ->
                PugLogger.error("SubscriptionManager", "[buildPointsCenterUrl] 生成积分中心地址失败", error)
            }.getOrNull()
        } else {
            null
        }

        // A null URL, whether from the login check or a build failure, ends here with the
        // unavailable toast.
        if (url == null) {
            ToastHelper.show(R.string.profile_feature_unavailable)
            return
        }

        // Opens the page full screen and tags it with POINTS_CENTER as its close-refresh value.
        navigator.navigate(
            WebPage(
                url = url,
                displayMode = WebDisplayMode.FULLSCREEN,
                closeRefresh = WebPageCloseRefresh.POINTS_CENTER
            )
        )
    }
}

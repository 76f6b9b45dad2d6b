package com.renvozo.belrovio.foundation.service.subscription

import account.AccountManager
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import api.model.ErrorData
import api.model.PayResultData
import api.model.ProductListData
import api.model.VipInfoData
import api.model.VipInfoReqData
import api.model.VirtualCurrencyBalanceData
import api.model.VirtualCurrencyBalanceReqData
import com.renvozo.library.mtsubxml.TalneNixWindowConfig
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.talnenix.TalneNix
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.PugLogger
import subscription.config.TalneNixConfig

/**
 * The app's side of the subscription SDK: the signed-in account's membership and points balance as
 * flows, the membership pay window, and the redeem dialog for a code read from the clipboard. The
 * SDK is started by the startup's SubscriptionInitializer; until then every request answers
 * unavailable. Membership is whatever the SDK's server says: nothing here grants it.
 */
object SubscriptionManager {
    private const val TAG = "SubscriptionManager"

    /** The app's id on the subscription server, the same one the SDK's windows use. */
    private const val APP_ID = 6829803307053000000L

    /** The points ("meiye") account the app's balance is read from. */
    private const val MEIYE_ENTITY_ID = "YOUR_ENTITY_ID"

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** True once the SDK has been started. */
    val isInitialized: Boolean
        get() = TalneNixConfig.context != null

    private val mutableSubscriptionState = MutableStateFlow<SubscriptionState>(SubscriptionState.LoggedOut)

    /** The membership of the signed-in account, as last read from the server. */
    val subscriptionState: StateFlow<SubscriptionState> = mutableSubscriptionState.asStateFlow()

    private val mutableBalanceState = MutableStateFlow<MeiyeBalanceSnapshot?>(null)

    /** The points balance of one account, as last read from the server; null before the first read. */
    val balanceStateFlow: StateFlow<MeiyeBalanceSnapshot?> = mutableBalanceState.asStateFlow()

    /** While false, a purchase or a redeemed code does not reload the balance. */
    private var balanceSubscriptionEnabled = true

    /** The clipboard redeem flow; its SDK listeners are registered when first used. */
    internal val eventCallbacks: SubscriptionRedemption by lazy {
        SubscriptionRedemption(
            scope = scope,
            accountProvider = { AccountManager.getUserIdIfLoggedIn() },
            clipboardSource = { onMembershipChanged() },
        ).also { TalneNix.setTalneNixEventCallback(it.windowEventCallback) }
    }

    init {
        // Another account, or none: the old membership and balance are dropped, an open redeem
        // request ends, and the new account's membership is read.
        scope.launch {
            AccountManager.loginState.collect {
                mutableBalanceState.value = null
                mutableSubscriptionState.value = SubscriptionState.LoggedOut
                eventCallbacks.sdkEventCallback()
                refreshMembership(null)
            }
        }
    }

    /**
     * Delivers [status] to [callback] unless [delivered] says a result already went out; the flag
     * is shared by every path of one request, so the first result wins.
     */
    fun invokeOnceResult(delivered: Ref.BooleanRef, callback: (GrantStatus) -> Unit, status: GrantStatus) {
        if (delivered.element) return
        delivered.element = true
        callback(status)
    }

    /**
     * Reads the signed-in account's membership from the server into [subscriptionState], then
     * gives [onResult] whether the account is a member (a failure when it can't be read).
     */
    fun refreshMembership(onResult: ((Result<Boolean>) -> Unit)?) {
        val accountId = AccountManager.getUserIdIfLoggedIn()
        if (!isInitialized || accountId.isBlank()) {
            if (accountId.isBlank()) mutableSubscriptionState.value = SubscriptionState.LoggedOut
            onResult?.invoke(Result.failure(IllegalStateException("subscription unavailable")))
            return
        }
        if (mutableSubscriptionState.value !is SubscriptionState.Member &&
            mutableSubscriptionState.value !is SubscriptionState.NonMember
        ) {
            mutableSubscriptionState.value = SubscriptionState.Loading
        }
        TalneNix.setUserIdAccessToken(AccountManager.getAccessToken())
        TalneNix.getVipInfo(
            VipInfoReqData(app_id = APP_ID, commodity_id = 0, account_type = 1, account_id = accountId),
            object : TalneNix.ResultCallback<VipInfoData?> {
                override fun onSuccess(data: VipInfoData?) {
                    // An answer for an account that has since logged out is dropped.
                    if (AccountManager.getUserIdIfLoggedIn() != accountId) return
                    val isVip = data?.is_vip == true
                    mutableSubscriptionState.value = if (isVip) {
                        SubscriptionState.Member(accountId, data?.invalid_time?.takeIf { it > 0 })
                    } else {
                        SubscriptionState.NonMember(accountId)
                    }
                    onResult?.invoke(Result.success(isVip))
                }

                override fun onFailure(error: ErrorData) {
                    PugLogger.warn(TAG, "[refreshMembership] 会员状态获取失败，code=${error.errorCode}")
                    if (AccountManager.getUserIdIfLoggedIn() == accountId) mutableSubscriptionState.value = SubscriptionState.Error
                    onResult?.invoke(Result.failure(IllegalStateException(error.errorCode)))
                }

                // Nothing else holds this callback: inactive, the SDK keeps it until it answers.
                override fun isActive(): Boolean = false
            },
        )
    }

    /** Reads the signed-in account's points balance into [balanceStateFlow] and gives it to [onResult]. */
    fun loadMeiyeBalance(onResult: (BalanceResult) -> Unit) {
        val accountId = AccountManager.getUserIdIfLoggedIn()
        if (!isInitialized || accountId.isBlank()) {
            onResult(BalanceResult.Unavailable)
            return
        }
        TalneNix.setUserIdAccessToken(AccountManager.getAccessToken())
        TalneNix.getVirtualCurrencyBalance(
            APP_ID,
            object : TalneNix.ResultCallback<VirtualCurrencyBalanceData?> {
                override fun onSuccess(data: VirtualCurrencyBalanceData?) {
                    val result = data?.let { BalanceResult.Success(it.meiyeBalance) } ?: BalanceResult.Unavailable
                    mutableBalanceState.value = MeiyeBalanceSnapshot(accountId, result)
                    onResult(result)
                }

                override fun onFailure(error: ErrorData) {
                    PugLogger.warn(TAG, "[loadMeiyeBalance] 余额获取失败，code=${error.errorCode}")
                    mutableBalanceState.value = MeiyeBalanceSnapshot(accountId, BalanceResult.Unavailable)
                    onResult(BalanceResult.Unavailable)
                }

                // Nothing else holds this callback: inactive, the SDK keeps it until it answers.
                override fun isActive(): Boolean = false
            },
            java.util.UUID.randomUUID().toString(),
            VirtualCurrencyBalanceReqData(meiye_entity_id = MEIYE_ENTITY_ID),
        )
    }

    /** Reloads the balance when [accountId] is the signed-in account. */
    fun refreshBalance(accountId: String = AccountManager.getUserIdIfLoggedIn()) {
        if (accountId.isBlank() || accountId != AccountManager.getUserIdIfLoggedIn()) return
        loadMeiyeBalance {}
    }

    /** Drops a balance held for another account, so none is shown for [accountId] until its own arrives. */
    fun ensureBalanceSubscription(accountId: String) {
        if (mutableBalanceState.value?.accountId != accountId) {
            mutableBalanceState.value = null
        }
    }

    fun setBalanceSubscriptionEnabled(enabled: Boolean) {
        balanceSubscriptionEnabled = enabled
    }

    /** After a purchase or a redeemed code: the membership, and the balance while it is followed. */
    private fun onMembershipChanged() {
        refreshMembership(null)
        if (balanceSubscriptionEnabled) refreshBalance()
    }

    /**
     * A pay window callback: [onSuccess] after a purchase (the membership and balance are read
     * again first), [onDismiss] when the window closes without one.
     */
    fun createPayWindowCallback(onSuccess: () -> Unit, onDismiss: () -> Unit): TalneNixWindowHelper.VipWindowCallback {
        val finished = Ref.BooleanRef()
        return object : TalneNixWindowHelper.VipWindowCallback {
            override fun onPurchaseSuccess(data: ProductListData.ListData) {
                onMembershipChanged()
                if (finished.element) return
                finished.element = true
                onSuccess()
            }

            override fun onDismiss() {
                if (finished.element) return
                finished.element = true
                onDismiss()
            }

            override fun onActivityResult(activity: Activity, requestCode: Int) {}

            override fun onActivityAttached(activity: Activity) {}

            override fun onActivityDestroyed(activity: Activity) {}
        }
    }

    /**
     * Opens the membership pay window for the signed-in account. [onDismiss] runs once, when the
     * window closes or when it can't be shown.
     */
    fun showPayWindow(
        activity: FragmentActivity,
        analyticsContext: SubscriptionAnalyticsContext,
        payWindowCallback: TalneNixWindowHelper.VipWindowCallback,
        onDismiss: () -> Unit,
    ) {
        if (!isInitialized || !AccountManager.isLogin()) {
            onDismiss()
            return
        }
        val closed = Ref.BooleanRef()
        val closeOnce = {
            if (!closed.element) {
                closed.element = true
                onDismiss()
            }
        }
        val callback = object : TalneNixWindowHelper.VipWindowCallback {
            override fun onPurchaseSuccess(data: ProductListData.ListData) = payWindowCallback.onPurchaseSuccess(data)

            override fun onPayResult(result: PayResultData?, data: ProductListData.ListData) =
                payWindowCallback.onPayResult(result, data)

            override fun onError(error: ErrorData) = payWindowCallback.onError(error)

            override fun onDismiss() {
                payWindowCallback.onDismiss()
                closeOnce()
            }

            override fun onActivityResult(activity: Activity, requestCode: Int) =
                payWindowCallback.onActivityResult(activity, requestCode)

            override fun onActivityAttached(activity: Activity) = payWindowCallback.onActivityAttached(activity)

            // The windows send this for a tap on the privacy clause; they stay open.
            override fun onActivityDestroyed(activity: Activity) {
                payWindowCallback.onActivityDestroyed(activity)
            }
        }
        TalneNix.setUserIdAccessToken(AccountManager.getAccessToken())
        val pointArgs = TalneNixWindowConfig.PointArgs(
            location = analyticsContext.location,
            source = analyticsContext.source,
            functionId = analyticsContext.functionId,
        )
        try {
            TalneNixWindowHelper.showMTPayWindow(activity, pointArgs, callback)
        } catch (e: Throwable) {
            PugLogger.error(TAG, "[showPayWindow] 打开会员弹窗失败", e)
            closeOnce()
        }
    }

    /**
     * Offers the redeem dialog for a code read from the clipboard; false when it could not be shown.
     * [isEligible] is asked again when the dialog shows, [onShown] runs once it has, and [onClosed]
     * when the request ends.
     */
    fun redeemClipboardCode(
        activity: FragmentActivity,
        clipboardText: String,
        isEligible: () -> Boolean,
        onShown: () -> Unit,
        onClosed: () -> Unit,
    ): Boolean = eventCallbacks.openRedeemDialog(activity, clipboardText, isEligible, onShown, onClosed)
}

/*
 * Prefetches a masked phone number through FlyVerify pre-verification and later exchanges it for a
 * login token. prepareToGetSecurityPhone initializes the SDK once, throttles repeat calls and runs
 * preVerify on an IO coroutine. A successful prefetch stores securityPhone when the reported
 * operator matches mobileOperator; a failed one may request a retry. getToken pre-verifies again
 * and calls verify only if the fresh number still equals the stored securityPhone, then hands a
 * MiaoYanToken to the callback. securityPhone and lastRequestTime are shared between callers and
 * the asynchronous SDK callbacks.
 */
package com.renvozo.library.account.quicklogin

import android.content.Context
import android.text.TextUtils
import cn.fly.FlySDK
import cn.fly.verify.FlyVerify
import cn.fly.verify.common.callback.OperationCallback
import cn.fly.verify.common.exception.VerifyException
import cn.fly.verify.pure.entity.PreVerifyResult
import cn.fly.verify.pure.entity.VerifyResult
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.AccountSdkLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MiaoYanQuickLogin(
    val mobileOperator: MobileOperator
) : QuickLogin("MYQuickLogin") {

    /**
     * Volatile because it is written by the caller of prepareToGetSecurityPhone and read inside
     * the preVerify callback to compute fetchTime.
     */
    @Volatile
    private var prepareStartTime = 0L
    /**
     * Emptying the number lets the next prepareToGetSecurityPhone call pass its non-empty check
     * instead of being refused.
     */
    override fun clearSecurityPhone() {
        securityPhone = ""
    }

    /**
     * Synchronized together with the initialized flag, so concurrent prepare calls submit the
     * policy grant and set the 8000 ms pre-verify timeout only once.
     */
    @Synchronized
    private fun init(context: Context) {
        if (!initialized) {
            FlySDK.submitPolicyGrantResult(true)
            FlyVerify.setPreVerifyTimeout(8000L)
            initialized = true
        }
    }

    /**
     * The three listed operators share one config switch; any other operator value is unsupported.
     */
    override fun isSupported() = when (mobileOperator) {
        MobileOperator.CMCC -> AccountSdkConfig.getMiaoYanSupport()
        MobileOperator.CTCC -> AccountSdkConfig.getMiaoYanSupport()
        MobileOperator.CUCC -> AccountSdkConfig.getMiaoYanSupport()
        else -> false
    }

    override fun prepareToGetSecurityPhone(context: Context, from: Int, retryCount: Int) {
        init(context)
        // A cached number means there is nothing to prefetch.
        if (!TextUtils.isEmpty(securityPhone)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("$tag#prepareToGetSecurityPhone() refused! <securityPhone is not null>")
            }
            return
        }
        // Throttles for 10 s: a request at t and another at t+4000 ms means the second returns
        // here. A value of -1, set by both callbacks, disables the check.
        if (lastRequestTime > 0 && System.currentTimeMillis() - lastRequestTime < 10000L) {
            AccountSdkLog.d("$tag#prepareToGetSecurityPhone() repeat request...")
            return
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("$tag#prepareToGetSecurityPhone() doing...")
        }
        prepareStartTime = System.currentTimeMillis()
        lastRequestTime = System.currentTimeMillis()
        // Read before launching, so every statistic for this attempt uses the same network type.
        val networkType = QuickLoginNetworkMonitor.getNetworkType(context)
        // The coroutine is not tied to any lifecycle. Exceptions thrown while starting
        // pre-verification are caught and logged; SDK errors arrive through onFailure instead.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val firstLaunch = AccountSdkConfig.getMobFirstLaunch()
                // On first launch, wait briefly before pre-verifying
                if (firstLaunch) {
                    delay(300)
                }
                AccountSdkLog.d("MYQuickLogin delay preVerify : $firstLaunch")
                preVerify(retryCount, networkType, from, context)
            } catch (e: Exception) {
                AccountSdkLog.w("MYQuickLogin preVerify failed: $e")
            }
        }
    }

    private fun preVerify(
        retryCount: Int,
        networkType: Int,
        from: Int,
        context: Context
    ) {
        FlyVerify.preVerify(object : OperationCallback<PreVerifyResult>() {
            override fun onFailure(e: VerifyException) {
                // Clears the throttle so a retry or a later call is not refused by the 10 s
                // window.
                lastRequestTime = -1
                AccountSdkLog.w("MYQuickLogin preVerify $e")
                // retryCount + 1 is reported as the attempt number.
                prefetchNumberStatics(
                    null,
                    null,
                    false,
                    e.code,
                    e.toString(),
                    mobileOperator,
                    retryCount + 1,
                    networkType,
                    from
                )
                // Starting from 0, retries are requested with 1 and then 2. A failure with
                // retryCount 2 stops retrying and reports the final-failure event instead.
                if (retryCount < 2) {
                    postRetryMessage(context, from, retryCount + 1)
                } else {
                    // A successful prefetch sets this flag back to false.
                    QuickLoginNetworkMonitor.isMonitorOpen = true
                    AccountStatisApi.requestStaticsPreLogin(
                        "C10A3L1S8",
                        from,
                        e.code,
                        MobileOperator.getStaticsOperatorName(mobileOperator),
                        networkType,
                        e.toString()
                    )
                }
                // Reported on every failure, including the final one that is also reported above.
                AccountStatisApi.requestStaticsPreLogin(
                    "C10A3L1S7",
                    from,
                    e.code,
                    MobileOperator.getStaticsOperatorName(mobileOperator),
                    networkType,
                    e.toString()
                )
            }

            override fun onComplete(data: PreVerifyResult) {
                lastRequestTime = -1
                // The SDK's operator string is lowercased before comparison. On a mismatch nothing
                // is stored and nothing is reported, but the throttle is still cleared.
                if (mobileOperator.operatorName == data.operator.lowercase()) {
                    val fetchTime = System.currentTimeMillis() - prepareStartTime
                    AccountSdkLog.d("prepareToGetSecurityPhone fetchTime = $fetchTime")
                    // A null number is stored as empty, so prepareToGetSecurityPhone will still
                    // try to prefetch again.
                    securityPhone = data.securityPhone ?: ""
                    prefetchNumberStatics(
                        null,
                        null,
                        true,
                        0,
                        null,
                        mobileOperator,
                        retryCount + 1,
                        networkType,
                        from,
                        fetchTime
                    )
                    AccountStatisApi.requestStaticsPreLogin(
                        "C10A3L1S6",
                        from,
                        0,
                        MobileOperator.getStaticsOperatorName(mobileOperator),
                        networkType,
                        null
                    )
                    QuickLoginNetworkMonitor.isMonitorOpen = false
                }
                AccountSdkLog.d("MYQuickLogin preVerify ${data.operator}")
            }

        }, true)
    }

    /**
     * Obtains a token only for the number cached by prepareToGetSecurityPhone. The callback
     * receives exactly one of onComplete or onFailed, unless it throws while it is being called.
     */
    override fun getToken(
        context: Context,
        callback: OnTokenCallback<BaseToken>,
        screenType: String,
        screenName: ScreenName
    ) {
        val fetch: String
        val request: String
        // Each screen name picks its own pair of event codes: one for the request and one for
        // failures.
        if (screenName == ScreenName.QUICK) {
            fetch = "C10A3L1S9"
            request = "C10A3L1S10"
        } else {
            fetch = "C13A3L1S9"
            request = "C13A3L1S10"
        }
        val networkType = QuickLoginNetworkMonitor.getNetworkType(context)
        // The request event is sent before any SDK call, with from fixed at -1.
        AccountStatisApi.requestStaticsPreLogin(
            request,
            -1,
            0,
            MobileOperator.getStaticsOperatorName(mobileOperator),
            networkType,
            null
        )
        FlyVerify.preVerify(object : OperationCallback<PreVerifyResult>() {

            override fun onFailure(e: VerifyException) {
                AccountSdkLog.d("MYQuickLogin getToken preVerify $e")
                fetchTokenStatics(
                    screenType,
                    screenName,
                    false,
                    e.code,
                    e.toString(),
                    mobileOperator,
                    networkType
                )
                callback.onFailed(mobileOperator)
                AccountStatisApi.requestStaticsPreLogin(
                    fetch,
                    -1,
                    e.code,
                    MobileOperator.getStaticsOperatorName(mobileOperator),
                    networkType,
                    e.toString()
                )
            }

            override fun onComplete(data: PreVerifyResult) {
                AccountSdkLog.d("MYQuickLogin getToken preVerify onComplete")
                // Re-checks that the SIM still yields the prefetched number. A mismatch, or an
                // empty cache against a non-empty result, fails with code -2.
                if (securityPhone == data.securityPhone) {
                    FlyVerify.verify(object : OperationCallback<VerifyResult>() {
                        override fun onFailure(e: VerifyException) {
                            AccountSdkLog.d("MYQuickLogin verify $e")
                            fetchTokenStatics(
                                screenType,
                                screenName,
                                false,
                                e.code,
                                e.toString(),
                                mobileOperator,
                                networkType
                            )
                            callback.onFailed(mobileOperator)
                            AccountStatisApi.requestStaticsPreLogin(
                                fetch,
                                -1,
                                e.code,
                                MobileOperator.getStaticsOperatorName(mobileOperator),
                                networkType,
                                e.toString()
                            )
                        }

                        override fun onComplete(data: VerifyResult) {
                            AccountSdkLog.d("MYQuickLogin verify onComplete")
                            // Checks the number a second time, because it may change between
                            // pre-verification and verification.
                            if (securityPhone == data.securityPhone) {
                                // opToken becomes the token's accessCode, and token becomes the
                                // external token.
                                callback.onComplete(mobileOperator, MiaoYanToken(data.opToken, data.token, mobileOperator))
                                fetchTokenStatics(
                                    screenType,
                                    screenName,
                                    true,
                                    0,
                                    null,
                                    mobileOperator,
                                    networkType
                                )
                            } else {
                                // Routes to this verify callback's own onFailure, so the mismatch
                                // gets the same failure statistics and onFailed call as an SDK
                                // error.
                                onFailure(VerifyException(-2, "securityPhone has changed!"))
                            }
                        }

                    })
                } else {
                    // Routes to the preVerify callback's onFailure, so no verify call is made.
                    onFailure(VerifyException(-2, "securityPhone has changed!"))
                }
            }

        },true)
    }
}

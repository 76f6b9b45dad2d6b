/*
 * Holds the payment platform objects and routes calls to them. init must run first: it fills
 * TalneNixConfig, creates the platforms by reflection in a background coroutine, restores the
 * cached redeem prefix and, after a 5000 ms delay, may refresh it, while the GID change receiver
 * is registered at once. queryPayment and submitPayment check billingClientIsNotReady before
 * sending their request, and pay picks the platform through switchPlatform before delegating.
 * State lives in mutable fields of this object and in TalneNixConfig, shared by every caller.
 */
package com.renvozo.library.talnenix.core

import android.content.Context
import android.content.IntentFilter
import android.util.Base64
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.talnenix.R
import com.renvozo.library.talnenix.core.api.AppConfigRequest
import com.renvozo.library.talnenix.core.api.FunctionProductsRequest
import com.renvozo.library.talnenix.core.api.MeidouEntranceByBizCodeRequest
import com.renvozo.library.talnenix.core.api.RedeemPrefixRequest
import com.renvozo.library.talnenix.core.api.SubRequest
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import com.renvozo.library.talnenix.core.exception.UndefinedChannelException
import com.renvozo.library.talnenix.core.gson.GsonUtils
import com.renvozo.mtsubown.MTOwnSubLogic
import coroutine.CoroutineScopes
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import logging.TeemoEventTracker
import api.model.EntranceProductByFunctionReqData
import api.model.EntranceProductsData
import api.model.ErrorData
import api.model.GetConfigAllData
import api.model.MDEntranceReqData
import api.model.ProductListData
import api.model.RedeemPrefixData
import api.model.TransactionCreateReqData
import subscription.config.TalneNixConfig
import subscription.util.PrefsConfigStore

object TalneNixLogic {
    /**
     * Platform used by pay; init sets it for the GOOGLE and DEFAULT channels, and for ALL it is
     * set only once switchPlatform picks one of the two instances below.
     */
    var currentPlatform: TalneNixPlatform? = null

    /**
     * Both platform fields are filled only when init runs with Channel.ALL.
     */
    private var ownPlatform: TalneNixPlatform? = null
    private var googlePlatform: TalneNixPlatform? = null

    private var apiEnvironment = TalneNixAppOptions.ApiEnvironment.PRE

    /**
     * Kept so that repeated init calls register the receiver only once.
     */
    private var gidChangeReceiver: GidChangeReceiver? = null

    /**
     * Overwritten by init; switchPlatform acts only when this is ALL.
     */
    var channel: TalneNixAppOptions.Channel = TalneNixAppOptions.Channel.DEFAULT

    /**
     * Returns true, after launching a toast with the common failure string, when both iabEnabled
     * and disabled are set; disabled is true only after init with Channel.GOOGLE. Otherwise it
     * returns false and the caller goes on with its request.
     */
    fun billingClientIsNotReady(): Boolean {
        if (TalneNixConfig.iabEnabled && TalneNixConfig.disabled) {
            val localApp = TalneNixConfig.context
            if (currentPlatform?.let { false } == true) {
                //bid ready
                if (TalneNixConfig.iabToken.isNotEmpty()) {
                    return false
                }
                TalneNix.setIabConfig(
                    TalneNixConfig.iabKey, TalneNixConfig.iabPayload, true
                )
                //bid not ready
                localApp?.let {
                    // The toast is launched in a scope from CoroutineScopes.createScope, not shown
                    // directly in this call.
                    CoroutineScopes.createScope().launch {
                        Toast.makeText(
                            it, it.resources?.getString(R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed)
                                .toString(), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                localApp?.let {
                    CoroutineScopes.createScope().launch {
                        Toast.makeText(
                            it, it.resources?.getString(R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed)
                                .toString(), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            return true
        }
        return false
    }

    fun queryPayment(request: EntranceProductByFunctionReqData, callback: TalneNix.ResultCallback<in EntranceProductsData>) {
        // When the check fails, the request is never built and the callback gets code 20014 at
        // once.
        if (billingClientIsNotReady()) {
            callback.onFailure(
                ErrorData(
                    "20014", "Google payment is processing"
                )
            )
            return
        }
        FunctionProductsRequest(request).subRequestGet(callback, EntranceProductsData::class.java)
    }

    fun submitPayment(request: MDEntranceReqData, callback: TalneNix.ResultCallback<in ProductListData>) {
        if (billingClientIsNotReady()) {
            callback.onFailure(
                ErrorData(
                    "20014", "Google payment is processing"
                )
            )
            return
        }
        MeidouEntranceByBizCodeRequest(request).subRequestGet(callback, ProductListData::class.java)
    }

    fun fetchAppConfig(
        channelId: String?, appId: String, etag: String, bizCode: String, callback: TalneNix.ResultCallback<in GetConfigAllData>
    ) {
        //app id 为空，直接结束
        if (appId.isBlank()) {
            // isBlank also rejects whitespace-only ids such as "  ", which fail with 10003 without
            // any request.
            callback.onFailure(
                ErrorData(
                    "10003", "app_id is empty"
                )
            )
            return
        }
        // A null channelId is sent as an empty string.
        AppConfigRequest(channelId.orEmpty(), appId, etag, bizCode).subRequestPost(
            callback, GetConfigAllData::class.java, true
        )
    }

    fun init(context: Context, channel: TalneNixAppOptions.Channel, options: TalneNixAppOptions) {
        // Only the application context is kept, so a passed Activity is not held by
        // TalneNixConfig.
        TalneNixConfig.context = context.applicationContext
        // disabled becomes true only for Channel.GOOGLE, and billingClientIsNotReady depends on
        // it.
        TalneNixConfig.disabled = channel == TalneNixAppOptions.Channel.GOOGLE
        TalneNixConfig.environment = options.apiEnvironment
        TalneNixConfig.privacyControl = options.privacyControl
        TalneNixConfig.appVersion = options.appVersion
        TalneNixConfig.channelId = options.channelId
        // ready is reset to false on every init call.
        TalneNixConfig.ready = false
        TalneNixLogic.channel = channel
        try {
            // probes for the Teemo SDK before using it for statistics
            Teemo.isInitialized()
            // Reached only when the probe returns; any Throwable is logged and leaves eventTracker
            // as it was.
            TalneNixAnalytics.eventTracker = TeemoEventTracker()
        } catch (e: Throwable) {
            MtssLog.info("Statis", e.toString())
        }
        // Set before the coroutine starts, unlike the platforms below.
        SubRequest.cachedAccessToken = options.userIdAccessToken
        // Everything in this block runs asynchronously, so the platform fields may still be null
        // when init returns.
        CoroutineScopes.scope.launch {
            try {
                when (channel) {
                    TalneNixAppOptions.Channel.ALL -> {
                        ownPlatform = MTOwnSubLogic::class.java.newInstance() as TalneNixPlatform
                        ownPlatform?.initPlatform(context, options.apiEnvironment)
                        googlePlatform = Class.forName("com.renvozo.mtgplaysub.MTGPlaySubLogic").newInstance() as TalneNixPlatform
                        googlePlatform?.initPlatform(context, options.apiEnvironment)

                    }
                    TalneNixAppOptions.Channel.GOOGLE -> {
                        currentPlatform = Class.forName("com.renvozo.mtgplaysub.MTGPlaySubLogic").newInstance() as TalneNixPlatform
                        currentPlatform?.initPlatform(context, options.apiEnvironment)

                    }
                    TalneNixAppOptions.Channel.DEFAULT -> {
                        currentPlatform = MTOwnSubLogic::class.java.newInstance() as TalneNixPlatform
                        currentPlatform?.initPlatform(context, options.apiEnvironment)

                    }
                }

            } catch (e: NullPointerException) {
                // Only a NullPointerException during platform setup is turned into
                // UndefinedChannelException; other exceptions leave the coroutine as they are.
                throw UndefinedChannelException("")
            }

            // A non-empty stored prefix JSON is parsed back into TalneNixConfig.redeemPrefixData
            // before any refresh is considered.
            if ((PrefsConfigStore.loadRedeemPrefix(context)).isNotEmpty()) {
                TalneNixConfig.redeemPrefixData = GsonUtils.fromJsonSafely(
                    RedeemPrefixData::class.java, PrefsConfigStore.loadRedeemPrefix(
                        context
                    )
                )
            }
            // The refresh check runs 5000 ms after setup, and only if the app is visible and
            // logEnabled is set.
            delay(5000L)
            val visible = try {
                ActivityLifecycleFactory.getCurrentAppSupportedVisible()
            } catch (e: Throwable) {
                // If visibility cannot be read, the app is treated as visible, so the refresh
                // check still runs.
                true
            }

            if (visible) {
                if (options.logEnabled) {
                    val expireTime = options.sessionExpireTime
                    val appContext = TalneNixConfig.context
                    if (appContext == null) {
                        MtssLog.log(4, "MTSL", null, "unknown context is null!")
                    } else {
                        // Long.MAX_VALUE marks that the plain legacy key is absent.
                        var prefixTime = appContext.getSharedPreferences("talnenix_share_pref", Context.MODE_PRIVATE)
                            .getLong("get_prefix_time", Long.MAX_VALUE)
                        try {
                            if (prefixTime != Long.MAX_VALUE) {
                                // move the plain value to the Base64-encoded key
                                val editor = appContext.getSharedPreferences("talnenix_share_pref", Context.MODE_PRIVATE).edit()
                                // Example: a stored 1700 becomes the Base64 of the text "1700"
                                // under g_p_t, and the old key is then removed.
                                val encoded = Base64.encodeToString(prefixTime.toString().toByteArray(), Base64.DEFAULT)
                                editor.putString("g_p_t", encoded).apply()
                                appContext.getSharedPreferences("talnenix_share_pref", Context.MODE_PRIVATE).edit()
                                    .remove("get_prefix_time").apply()
                            } else {
                                // If decoding or toLong fails, the empty catch leaves prefixTime
                                // at MAX_VALUE, which forces a request below.
                                val bytes = Base64.decode(
                                    appContext.getSharedPreferences("talnenix_share_pref", Context.MODE_PRIVATE)
                                        .getString("g_p_t", "").toString(), Base64.DEFAULT
                                )
                                prefixTime = String(bytes).toLong()
                            }
                        } catch (e: Throwable) {
                        }
                        // The request goes out if at least 43200000 ms have passed since the stored
                        // time (or on the MAX_VALUE fallback), if no prefix is cached, or always in PRE.
                        if (prefixTime == Long.MAX_VALUE || System.currentTimeMillis() - prefixTime >= 43200000L
                            || PrefsConfigStore.loadRedeemPrefix(appContext).isEmpty()
                            || TalneNixConfig.environment == TalneNixAppOptions.ApiEnvironment.PRE
                        ) {
                            // Example: a stored time of 1,000 and a current time of 43,201,000
                            // give a gap of 43,200,000, which meets the threshold, so a fresh
                            // prefix is requested and PrefixTimeCacheCallback saves it with the
                            // new time.
                            RedeemPrefixRequest(expireTime).subRequestGet(
                                PrefixTimeCacheCallback(appContext), RedeemPrefixData::class.java
                            )
                        }
                    }
                }
            }
        }

        // Registered synchronously on the first init call, before the coroutine completes.
        if (gidChangeReceiver == null) {
            val receiver = GidChangeReceiver()
            gidChangeReceiver = receiver
            // LocalBroadcastManager delivers only intents broadcast through it inside this app
            // process.
            LocalBroadcastManager.getInstance(context).registerReceiver(
                receiver, IntentFilter("T_GID_INFO_CHANGED_EVENT")
            )
        }
    }

    fun pay(
        fm: FragmentActivity?,
        body: TransactionCreateReqData,
        platformType: Int,
        callback: TalneNix.ResultCallback<*>,
        version: Long,
        payPlatform: TalneNixConstants.OwnPayPlatform?,
        payContext: Map<String, Any?>
    ) {
        // Selection happens on every pay call, so under Channel.ALL body.platform decides the
        // platform; for other channels the choice made by init stays.
        switchPlatform(body.platform)
        // If currentPlatform is still null, the ?. call skips pay and the callback is not invoked.
        currentPlatform?.pay(fm, body, platformType, callback, version, payPlatform, payContext)

    }
    fun switchPlatform(platformType: Int) {
        if(channel == TalneNixAppOptions.Channel.ALL){
            // Value 1 picks ownPlatform and 3 picks googlePlatform; any other value keeps the
            // current choice, which stays null until one of these has been chosen.
            when(platformType){
                1->{
                    currentPlatform = ownPlatform
                }
                3->{
                    currentPlatform = googlePlatform
                }
            }
        }
    }
}

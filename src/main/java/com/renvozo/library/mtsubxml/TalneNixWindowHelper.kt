/*
 * Opens the redeem dialog, the pay window and the vip window using configs registered by
 * TalneNixWindowConfigRegistrar. openRedeemCodeDialog and showMTPayWindow read their serve config
 * from ServeConfigCache, directly or through TalneNixConfigTransfer, and return with a debug
 * message when none is found. The redeem path fetches and caches a redeem prefix once, then shows
 * RedeemDialogShower's dialog. The pay path adjusts the serve config and then opens either an
 * in-place window or a new activity. The vip path sends either a grouped vip-info request or a
 * default one.
 */
package com.renvozo.library.mtsubxml

import app.account.AccountServiceImpl

import account.AccountHelper
import app.logging.MtssLog
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.api.LanveBexInfoRequestCallback
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.h5.script.SubscribeDialogCallback
import com.renvozo.library.mtsubxml.ui.LoadMoreContent
import com.renvozo.library.mtsubxml.ui.TalnenixPaymentActivity
import com.renvozo.library.mtsubxml.ui.LanveBexContainerActivity
import com.renvozo.library.mtsubxml.ui.LanveBexLoadingDialog
import coroutine.CoroutineScopes
import kotlinx.coroutines.launch
import api.model.ErrorData
import api.model.VipInfoByGroupReqData
import subscription.config.TalneNixConfig
import app.billing.util.TalneNixConfigTransfer
import app.billing.util.MainThreadPoster
import cache.ServeConfigCache
import contract.ContractManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Static entry points for the redeem dialog, the pay window and vip routing, all bound to the
 * fixed config key "BelrovioPRO" and one fixed app id.
 */
object TalneNixWindowHelper {

    @JvmStatic
    fun openRedeemCodeDialog(
        activity: FragmentActivity,
        redeemCode: String,
        callback: RedeemResultCallback?,
        source: String
    ) {
        val configKey = "BelrovioPRO"
        val appId = 6829803307053000000L
        val serveConfigs = ServeConfigCache.serveConfigs
        // Looks up the entry registered as "BelrovioPRO" plus the app id digits, then falls back
        // to the entry registered with an empty key.
        val serveConfig = serveConfigs[configKey + "6829803307053000000"]
            ?: serveConfigs[ServeConfigCache.DEFAULT_KEY]

        // A missing config only posts a debug message, and the callback is not told.
        if (serveConfig == null) {
            MainThreadPoster.showDebugMessage("openRedeemCodeDialog: 配置未找到 configKey=$configKey appId=$appId")
            return
        }

        val useRedeemCodeUserBackgroundImage = serveConfig.useRedeemCodeUserBackgroundImage
        val useRedeemCodeSuccessImage = serveConfig.useRedeemCodeSuccessImage
        val themePath = serveConfig.themePathInt

        // The prefix is fetched only while none is cached in memory. RedeemCodeCallback caches it
        // and then shows the same dialog, so both branches end in showRedeemDialog with an empty
        // page tag.
        if (TalneNixConfig.redeemPrefixData == null) {
            TalneNix.getRedeemPrefix(
                appId,
                RedeemCodeCallback(
                    themePath,
                    activity,
                    callback,
                    redeemCode,
                    useRedeemCodeUserBackgroundImage,
                    useRedeemCodeSuccessImage,
                    "",
                    source
                )
            )
        } else {
            RedeemDialogShower.showRedeemDialog(
                themePath,
                activity,
                callback,
                redeemCode,
                useRedeemCodeUserBackgroundImage,
                useRedeemCodeSuccessImage,
                "",
                source
            )
        }
    }

    @JvmStatic
    fun isRedeemDialogShowing(activity: FragmentActivity): Boolean {
        val fb = activity.supportFragmentManager
        val f = fb.findFragmentByTag("RedeemDialogFragment")
        // Returns true only while a LoadMoreContent fragment under RedeemDialogShower's tag is
        // attached to this activity's fragment manager.
        return f is LoadMoreContent && f.isAdded()
    }

    @JvmStatic
    fun showMTPayWindow(
        activity: FragmentActivity,
        pointArgs: TalneNixWindowConfig.PointArgs?,
        windowCallback: VipWindowCallback?
    ): TalnenixPaymentActivity? {
        // Fields not set here, such as defaultProductId, defaultProductSelections,
        // rechargeEntranceBizCode and the two entity ids, keep TalneNixPayWindowOpenConfig's own
        // defaults.
        val config = TalneNixPayWindowOpenConfig().apply {
            configKey = "BelrovioPRO"
            appID = 6829803307053000000L
            this.pointArgs = pointArgs
            callback = windowCallback
            bizCode = "belrovio.rk01"
            userLayerCode = ""
            closeUserLayer = -1
            bizCodeTabs = ""
        }

        val serveConfig = TalneNixConfigTransfer.getWindowConfig(
            config.configKey, config.appID.toString(), config.pointArgs, config.callback
        )

        if (serveConfig == null) {
            MainThreadPoster.showDebugMessage("showMTPayWindow: 配置未找到 configKey=${config.configKey} appID=${config.appID}")
            return null
        }

        // Because bizCode is fixed above, the trimmed value is never blank, so entranceBizCode is
        // always replaced by it.
        serveConfig.requestedEntranceBizCode = config.bizCode.trim()
        if (serveConfig.requestedEntranceBizCode.isNotBlank()) {
            serveConfig.entranceBizCode = serveConfig.requestedEntranceBizCode
        }
        // A blank user layer code or a closeUserLayer of -1 counts as not given and keeps the
        // serve config's value. With the values set above, both checks skip.
        if (config.userLayerCode.isNotBlank()) {
            serveConfig.userLayerCode = config.userLayerCode
        }
        if (config.closeUserLayer != -1) {
            serveConfig.closeUserLayer = config.closeUserLayer
        }
        // bizCodeByTabs is always overwritten, here with an empty string, so if this serve config
        // reaches routeToVipWindow it takes the default request path.
        serveConfig.bizCodeByTabs = config.bizCodeTabs
        serveConfig.defaultProductSelections = config.defaultProductSelections.map {
            DefaultProductsSelection(it.entranceBizCode, it.selectProductId)
        }.toMutableList()
        val trimmedProductId: String = config.defaultProductId.trim()
        // A blank or whitespace-only default product id becomes null and keeps the existing
        // default.
        val defaultProductId = if (trimmedProductId.isBlank()) null else trimmedProductId
        if (defaultProductId != null) {
            serveConfig.defaultProductId = defaultProductId
        }

        serveConfig.rechargeEntranceBizCode = config.rechargeEntranceBizCode
        serveConfig.meidouEntityId = config.meidouEntityId
        serveConfig.meiyeEntityId = config.meiyeEntityId

        run {
            // A window object is returned only for the in-place path. Starting a new activity
            // returns null, just like a missing config does.
            if (!serveConfig.isShowPayWindowByNewActivity) {
                val mtPaymentActivity =
                    TalnenixPaymentActivity(
                        activity,
                        serveConfig,
                        null
                    )
                mtPaymentActivity.open()
                return mtPaymentActivity
            } else {
                LanveBexContainerActivity.LanveBexContainerLauncher.start(activity, serveConfig)
                return null
            }
        }
    }

    @JvmStatic
    fun routeToVipWindow(
        activity: FragmentActivity,
        serveConfig: TalneNixWindowConfigForServe,
        callback: SubscribeDialogCallback?
    ) {
        // A non-blank tab biz code shows a loading dialog and requests vip info by group here.
        // Otherwise LanveBexApiHelper's default request is used with MemberRouteCallback.
        if (!serveConfig.bizCodeByTabs.isBlank()) {
            LanveBexLoadingDialog.show(activity, serveConfig.themePathInt)
            // The flag starts false and is handed to VipInfoRouteCallback before any request is
            // made.
            val requestAnswered = AtomicBoolean(false)
            val appId = serveConfig.appId
            val vipGroupId = serveConfig.vipGroupId
            val routeCallback = VipInfoRouteCallback(requestAnswered, activity, serveConfig, callback)
            val entranceBizCode = serveConfig.entranceBizCode
            val traceId = serveConfig.pointArgs.traceId
            try {
                run request@{
                    // Without a device account the user has to be logged in before vip info is requested
                    if (!TalneNixConfig.disabled) {
                        if (!AccountServiceImpl.isLoggedIn()) {
                            LanveBexApiHelper.runOnMainThread(true, androidx.compose.foundation.l1_2(routeCallback, 4) as () -> Unit)
                            // return@request leaves only the run block, so no vip info is
                            // requested, but the method still reaches the final return.
                            return@request
                        }
                    }
                    @Suppress("UNCHECKED_CAST")
                    LanveBexApiHelper.runOnMainThread(true, androidx.compose.foundation.text.selection.y0(routeCallback) as () -> Unit)
                    // The store is taken after the main-thread post and is passed with
                    // routeCallback into the response callback.
                    val vipInfoStore = ContractManager.info()
                    // Device accounts use account type 2 and platform 3; user accounts use 1 and
                    // 1. Only user accounts set the access token on TalneNix before the request.
                    val accountType = if (TalneNixConfig.disabled) 2 else 1
                    if (accountType == 1) {
                        TalneNix.setUserIdAccessToken(AccountServiceImpl.accessToken())
                    }
                    val reqData = VipInfoByGroupReqData(appId, vipGroupId, accountType, AccountHelper.getAccountId())
                    reqData.platform = if (TalneNixConfig.disabled) 3 else 1
                    reqData.bizCode = entranceBizCode
                    TalneNix.getVipInfoByGroup(reqData, LanveBexInfoRequestCallback(vipInfoStore, routeCallback))
                }
            } catch (e: Throwable) {
                // Any throwable from building or sending the request is logged and swallowed, and
                // the method then returns normally.
                MtssLog.error("LanveBexApiHelper", e, "getVipInfoByGroupCompat")
            }
            CoroutineScopes.scope.launch {
            }
            return
        }
        LanveBexApiHelper.requestVipInfoWithDefaults(
            serveConfig.appId,
            serveConfig.vipGroupId,
            MemberRouteCallback(
                activity,
                serveConfig,
                callback
            ),
            serveConfig.entranceBizCode,
            serveConfig.pointArgs.traceId
        )
    }

    interface SimpleCallback {
        fun onClose()
    }

    interface VipWindowMarker

    /**
     * This nested alias of the package-level VipWindowCallback adds no members, and
     * showMTPayWindow takes this type.
     */
    interface VipWindowCallback : com.renvozo.library.mtsubxml.VipWindowCallback

    /**
     * onDismiss does nothing by default, and VipContractQuery passes the callback on to
     * ValidContractCallback.
     */
    interface DismissCallback {
        fun onDismiss() {}
    }

    /**
     * Every method has an empty default, so callers override only what they need. onError comes
     * from a failed prefix fetch, and onRedeemInvalid from a code that fails the pattern check.
     */
    interface RedeemResultCallback {
        fun onRedeemSuccess() {}
        fun onError(error: ErrorData) {}
        fun onRedeemInvalid() {}
        fun onRedeemCancel() {}
    }
}

/*
 * Runs a purchase from the UI through to its result dialogs. pay checks login, fills in a default
 * pay platform, shows a loading dialog and calls startPay. startPay builds the pass-through
 * parameters and a buy token and sends the order through LanveBexApiHelper.createSubProductOrder,
 * with a PayResultCallback to receive the outcome. That callback registers a loading-dialog hook
 * with GlobalPayDialogHelper in onFinish and removes it on success or error. It also reports
 * analytics, notifies the window callback and the caller, and picks at most one failure dialog
 * from an ordered chain of error checks. The shared isDialogShown flag limits one retain-popup
 * path.
 */
package com.renvozo.library.mtsubxml.api

import api.model.hasErrorCode
import api.model.isAlreadyOwned
import api.model.isCommonFailure
import api.model.isNetworkError
import api.model.isPayCancelled
import api.model.isPromotionUsed
import api.model.isRebuyFailure
import api.model.isSilentFailure
import api.model.isWechatUnavailable

import android.content.Context
import app.account.AccountServiceImpl
import androidx.fragment.app.FragmentActivity
import app.billing.util.GlobalPayDialogHelper
import billing.MarketLaunchDialogListener
import app.billing.util.PaymentDialogs
import app.billing.util.SubscribeAnalytics
import app.logging.MtssLog
import subscribe.PayFailedCancelListener
import api.model.ErrorData
import api.model.PayResultData
import api.model.PopupConfigData
import api.model.ProductListData
import api.model.ProgressCheckData
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.talnenix.core.config.TalneNixConstants.OwnPayPlatform
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import dukpay.DefaultPayToken
import com.renvozo.library.mtsubxml.ui.LanveBexLoadingDialog
import com.renvozo.library.mtsubxml.ui.LanveBexToastDialog
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog
import com.renvozo.library.mtsubxml.widget.ProductRetainDialog
import com.renvozo.library.mtsubxml.widget.VipRetainDialog
import subscription.config.TalneNixConfig
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Singleton with no per-call state. Its one mutable member is isDialogShown, which all
 * PayResultCallback instances share.
 */
object LanveBexPayHelper {

    @JvmField
    var isDialogShown = false

    @JvmStatic
    fun pay(
        payArgs: PayArgs,
        callback: TalneNix.ResultCallback<ProgressCheckData>,
        isOneTimeProduct: Boolean = false,
        isLifeTimeProduct: Boolean = false,
    ) {
        val subWindowConfig = payArgs.talneNixWindowConfig

        // An explicit ownPayPlatform always wins. Without one, firstPayChannel 6 selects ANTOM and
        // any other channel leaves it null. Example: ownPayPlatform null with channel 6 gives
        // ANTOM; DUKPAY with channel 6 stays DUKPAY.
        val defaultOwnPayPlatform = payArgs.ownPayPlatform ?: if (payArgs.productData.firstPayChannel == 6) OwnPayPlatform.ANTOM else null
        // Only ownPayPlatform changes in this copy. The same map instances are passed on, so later
        // writes to transferData in startPay land in the caller's map.
        val realPayArgs = PayArgs(
            payArgs.activity,
            payArgs.productData,
            payArgs.staticsParams,
            payArgs.transferData,
            subWindowConfig,
            defaultOwnPayPlatform,
            payArgs.isSwitch,
            payArgs.payResultType,
        )

        val provider = AccountServiceImpl
        // The login check is skipped when TalneNixConfig.disabled is set. A failure returns code
        // 30001 before the loading dialog is shown, so nothing needs dismissing.
        if (!provider.isLoggedIn() && !TalneNixConfig.disabled) {
            MtssLog.info("LanveBexPayApiHelper", "Not Login")
            callback.onFailure(ErrorData("30001", "Not Login"))
            return
        }
        // The dialog is shown before the order request starts. loadingCallback.onDismiss later
        // closes it, by fragment tag or through LanveBexLoadingDialog.currentInstance.
        LanveBexLoadingDialog.LoadingDialogHelper.forceShow(payArgs.activity, subWindowConfig.themePathInt)
        startPay(realPayArgs, callback, isOneTimeProduct, isLifeTimeProduct)
    }


    /**
     * 发起支付流程
     */
    fun startPay(
        payArgs: PayArgs,
        callback: TalneNix.ResultCallback<ProgressCheckData>,
        isOneTimeProduct: Boolean = false,
        isLifeTimeProduct: Boolean = false,
    ) {
        // Also re-entered from the payment-failed dialog's confirm button. This method neither
        // checks login nor force-shows the loading dialog; pay does both.
        val subWindowConfig = payArgs.talneNixWindowConfig
        val productData = payArgs.productData
        val staticParams = payArgs.staticsParams
        // The capacity leaves room for the three product keys plus business_trace_id on top of the
        // caller's statics.
        val passThroughParams = HashMap<String, String>(staticParams.size + 4)
        passThroughParams["sub_period"] = productData.subPeriod.toString()
        passThroughParams["product_type"] = productData.productType.toString()
        passThroughParams["product_id"] = productData.productId
        // The trace id from pointArgs is used only when the statics carry none. It goes into both
        // the pass-through map and transferData, so the order data and the analytics parameters
        // agree.
        if (!staticParams.containsKey("business_trace_id")) {
            passThroughParams["business_trace_id"] = subWindowConfig.pointArgs.traceId
            payArgs.transferData["business_trace_id"] = subWindowConfig.pointArgs.traceId
        }
        // putAll runs last, so caller statics override the product keys set above. Example:
        // statics holding product_id "x" send "x", whatever productData.productId is.
        passThroughParams.putAll(staticParams)
        var buyToken: String
        // DUKPAY orders are paid with the account access token. Every other platform, including
        // null, uses DefaultPayToken.token().
        if (payArgs.ownPayPlatform == OwnPayPlatform.DUKPAY) {
            buyToken = AccountServiceImpl.accessToken()
        } else {
            buyToken =
                DefaultPayToken.token()
        }
        // This hook does nothing until PayResultCallback.onFinish registers it with
        // GlobalPayDialogHelper. onSuccess and onError unregister it, so show and hide requests
        // reach it only while the order is in flight.
        val loadingCallback = object : TalneNix.PayDialogCallback {
            override fun onShow(context: Context) {
                MtssLog.info("LanveBexPayApiHelper", "showPayDialog")
                // Uses the activity and theme captured in payArgs, not the Context handed to
                // onShow.
                LanveBexLoadingDialog.LoadingDialogHelper.showIfNotExist2(
                    payArgs.activity,
                    payArgs.talneNixWindowConfig.themePathInt
                )
            }

            override fun onDismiss(context: Context) {
                MtssLog.info("LanveBexPayApiHelper", "dismissPayDialog")
                // 优先在传入的activity中找 fragment
                val activity = payArgs.activity
                if (activity != null) {
                    val fm = activity.supportFragmentManager
                    val dialog = fm.findFragmentByTag("LanveBexLoadingDialog")
                    // A fragment found in this activity's manager is dismissed first, and the
                    // method returns. currentInstance is tried only when no matching fragment
                    // exists. dismissAllowingStateLoss does not throw after onSaveInstanceState.
                    if (dialog is LanveBexLoadingDialog) {
                        MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
                        dialog.dismissAllowingStateLoss()
                        return
                    }
                }
                // 否则尝试使用全局 currentInstance
                val fallback = LanveBexLoadingDialog.currentInstance
                if (fallback != null) {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
                    fallback.dismissAllowingStateLoss()
                } else {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
                }
            }
        }
        // Set before the order request so cashier UI opened by the order uses the window config's
        // theme.
        TalneNix.setCashierTheme(subWindowConfig.themePathInt)
        // Passes the activity, product, token, transfer data and result callback, then appId,
        // payCheckDelayTime, platform, pass-through map, isSwitch and traceId.
        LanveBexApiHelper.createSubProductOrder(
            payArgs.activity,
            productData,
            buyToken,
            payArgs.transferData,
            PayResultCallback(
                loadingCallback,
                payArgs,
                isOneTimeProduct,
                callback,
                isLifeTimeProduct
            ),
            subWindowConfig.appId,
            subWindowConfig.payCheckDelayTime,
            payArgs.ownPayPlatform,
            passThroughParams,
            payArgs.isSwitch,
            subWindowConfig.pointArgs.traceId
        )
    }

    /**
     * Receives the order outcome and owns loadingCallback's registration. isOneTimeProduct alone
     * chooses the success dialog. Either product flag enables the failure dialogs.
     */
    class PayResultCallback(
        val loadingCallback: TalneNix.PayDialogCallback,
        val payArgs: PayArgs,
        val isOneTimeProduct: Boolean = false,
        val callback: TalneNix.ResultCallback<ProgressCheckData>,
        val isLifeTimeProduct: Boolean = false,
    ) : ApiCallback<ProgressCheckData> {
        /**
         * Order of steps: analytics report, then vipWindowCallback, then the caller (directly or
         * through the success dialog), and finally unregistering loadingCallback.
         */
        override fun onSuccess(data: ProgressCheckData) {
            val productData = payArgs.productData
            SubscribeAnalytics.reportPaySuccess(
                payArgs.staticsParams, payArgs.talneNixWindowConfig.pointArgs, productData, "", null
            )
            // The window callback gets isSucceed true and isClick false, with progressCheckData
            // and payResultType attached.
            payArgs.talneNixWindowConfig.vipWindowCallback?.onPayResult(
                PayResultData(
                    isSucceed = true,
                    isClick = false
                ).apply {
                    progressCheckData = data
                    payResultType = payArgs.payResultType
                },
                productData
            )
            val windowCallback = payArgs.talneNixWindowConfig.vipWindowCallback
            val isOneTimeProductShow: Boolean = isOneTimeProduct
            val dataResult: ProgressCheckData = data
            // Covers a non-null window callback. The next block covers null with the same steps.
            // In both, a one-time product shows the success dialog, and OrderSuccessCallback
            // carries data to the caller; other products get onSuccess at once.
            if (windowCallback != null) {
                if (isOneTimeProductShow) {
                    // isLifeTimeProduct is not consulted on success, so a lifetime-only purchase
                    // goes straight to callback.onSuccess.
                    PaymentDialogs.showPaymentSuccessForProduct(
                        payArgs.activity, payArgs.talneNixWindowConfig.themePathInt, payArgs.productData,
                        payArgs.talneNixWindowConfig.payDialogOkCountDown, payArgs.talneNixWindowConfig.alertBackgroundImage, OrderSuccessCallback(this.callback, dataResult)
                    )
                } else {
                    this.callback.onSuccess(dataResult)
                }
            }
            if (payArgs.talneNixWindowConfig.vipWindowCallback == null) {
                if (isOneTimeProductShow) {
                    PaymentDialogs.showPaymentSuccessForProduct(
                        payArgs.activity,
                        payArgs.talneNixWindowConfig.themePathInt,
                        payArgs.productData,
                        payArgs.talneNixWindowConfig.payDialogOkCountDown,
                        payArgs.talneNixWindowConfig.alertBackgroundImage,
                        OrderSuccessCallback(this.callback, dataResult)
                    )
                } else {
                    this.callback.onSuccess(dataResult)
                }
            }
            GlobalPayDialogHelper.unregisterCallback(loadingCallback)
        }

        /**
         * Installs GlobalPayDialogHelper.listener as the TalneNix custom loading callback and
         * registers loadingCallback with the helper.
         */
        override fun onFinish() {
            TalneNix.setCustomLoadingCallback(GlobalPayDialogHelper.listener)
            GlobalPayDialogHelper.registerCallback(loadingCallback)
        }

        override fun onError(error: ErrorData) {
            val productData = payArgs.productData
            val activity = payArgs.activity
            // The statics are copied into a new map before the failure report, so the report does
            // not share the caller's map.
            val passThroughParams = ConcurrentHashMap(payArgs.staticsParams)
            SubscribeAnalytics.reportPayFailed(
                passThroughParams, payArgs.talneNixWindowConfig.pointArgs, payArgs.productData, error, "", null
            )
            // The hook is dropped first, so loadingCallback receives no further show or hide
            // requests during the failure handling below.
            GlobalPayDialogHelper.unregisterCallback(loadingCallback)
            // The caller hears of the failure before any dialog is shown. Dialogs are only for
            // one-time or lifetime products, and a isSilentFailure match suppresses them all.
            this.callback.onFailure(error)
            // Unlike onSuccess, either flag enables dialogs here.
            val isOneTimeProductShow: Boolean = isOneTimeProduct || isLifeTimeProduct
            //静默失败code判断，忽略掉部分弹窗
            if (isOneTimeProductShow) {
                if (!error.isSilentFailure()) {
                    // The first matching check wins, so order matters. An error that matches both
                    // isPromotionUsed and isNetworkError shows only the promotion-used text.
                    if (error.isPromotionUsed()) {
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        val errorDialog = LanveBexToastDialog(
                            subWindowConfig.themePathInt, TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__dialog_vip_sub_promotion_already).toString()
                        )
                        errorDialog.show(activity.supportFragmentManager, "LanveBexLoadingDialog")
                    } else if (error.hasErrorCode("30009")) {
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        val errorDialog = LanveBexToastDialog(
                            subWindowConfig.themePathInt, TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__dialog_vip_sub_suspended_error).toString()
                        )
                        errorDialog.show(activity.supportFragmentManager, "LanveBexLoadingDialog")
                    } else if (error.isAlreadyOwned()) {
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        val errorDialog = LanveBexToastDialog(
                            subWindowConfig.themePathInt, TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__dialog_vip_sub_already_owned).toString()
                        )
                        errorDialog.show(activity.supportFragmentManager, "LanveBexLoadingDialog")
                    } else if (error.isWechatUnavailable()) {
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        // This branch and the hasErrorCode(50) branch below build the same alert, differing
                        // only in the number passed to MarketLaunchAction. Each closes the pay
                        // dialog after showing it.
                        val openMarket = MarketLaunchAction(2, activity)
                        val builder = CommonAlertDialog.CommonAlertDialogBuilder(activity)
                        // The alert cannot be dismissed by back or an outside tap; the user must
                        // pick a button.
                        builder.cancelable = false
                        builder.setTitle(R.string.talnenix_vip__share_uninstalled)
                        // Cancel goes to PayFailedCancelListener. The positive button opens the
                        // market through MarketLaunchDialogListener.
                        builder.setNegativeButton(R.string.talnenix_vip__dialog_vip_sub_payment_failed_cancel, PayFailedCancelListener())
                        builder.setPositiveButton(R.string.talnenix_vip__share_uninstalled_togo, MarketLaunchDialogListener(openMarket))
                        builder.create(subWindowConfig.themePathInt).show()
                        TalneNix.closePayDialog()
                    } else if (error.hasErrorCode(50)) {
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        val openMarket = MarketLaunchAction(1, activity)
                        val builder = CommonAlertDialog.CommonAlertDialogBuilder(activity)
                        builder.cancelable = false
                        builder.setTitle(R.string.talnenix_vip__share_uninstalled)
                        builder.setNegativeButton(R.string.talnenix_vip__dialog_vip_sub_payment_failed_cancel, PayFailedCancelListener())
                        builder.setPositiveButton(R.string.talnenix_vip__share_uninstalled_togo, MarketLaunchDialogListener(openMarket))
                        builder.create(subWindowConfig.themePathInt).show()
                        TalneNix.closePayDialog()
                    } else if (error.isPayCancelled()) {
                        // Both branches below fetch retain-popup config with identical arguments.
                        // They differ only in whether isDialogShown gates the popup.
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        //弹窗挽留
                        if (subWindowConfig.retainDialogVisible) {
                            // With retainDialogVisible true, a popup appears on every cancel the
                            // server approves with showPopup. isDialogShown is neither read nor
                            // set.
                            LanveBexApiHelper.requestRetainPopupConfig(
                                subWindowConfig.appId,
                                subWindowConfig.entranceBizCode,
                                productData.popupKeys,
                                productData.productId,
                                subWindowConfig.pointArgs.traceId,
                                object : ApiCallback<PopupConfigData> {
                                    override fun onSuccess(data: PopupConfigData) {
                                        if (!data.showPopup) {
                                            return
                                        }
                                        // ProductRetainPayListener is given this
                                        // PayResultCallback, so the popup's pay action works with
                                        // the same payArgs and caller callback.
                                        VipRetainDialog(
                                            payArgs.activity,
                                            payArgs.talneNixWindowConfig.themePathInt,
                                            data.popupConfig,
                                            payArgs.talneNixWindowConfig.pointArgs,
                                            payArgs.productData,
                                            PayFailedCancelListener(),
                                            ProductRetainPayListener(this@PayResultCallback)
                                        ).show()
                                    }

                                    // A failed config fetch is dropped silently. The caller
                                    // already received onFailure for the cancellation.
                                    override fun onError(error: ErrorData) {
                                    }
                                }
                            )
                        } else {
                            LanveBexApiHelper.requestRetainPopupConfig(
                                subWindowConfig.appId,
                                subWindowConfig.entranceBizCode,
                                productData.popupKeys,
                                productData.productId,
                                subWindowConfig.pointArgs.traceId,
                                object : ApiCallback<PopupConfigData> {
                                    override fun onSuccess(data: PopupConfigData) {
                                        // 挽留弹窗只弹一次
                                        if (isDialogShown || !data.showPopup) {
                                            return
                                        }
                                        VipRetainDialog(
                                            payArgs.activity,
                                            payArgs.talneNixWindowConfig.themePathInt,
                                            data.popupConfig,
                                            payArgs.talneNixWindowConfig.pointArgs,
                                            payArgs.productData,
                                            PayFailedCancelListener(),
                                            ProductRetainPayListener(this@PayResultCallback)
                                        ).show()
                                        // Set only after show(). While it stays true, later
                                        // cancels on this path skip the popup even when showPopup
                                        // is true.
                                        isDialogShown = true
                                    }

                                    override fun onError(error: ErrorData) {
                                    }
                                }
                            )
                        }

                    } else if (error.hasErrorCode("20017") ||
                            error.isCommonFailure()) {
                        // Code "20017" shares the common-failure text with isCommonFailure.
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        val errorDialog = LanveBexToastDialog(
                            subWindowConfig.themePathInt, TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed).toString()
                        )
                        errorDialog.show(activity.supportFragmentManager, "LanveBexLoadingDialog")
                    } else if (error.isNetworkError()) {
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        val errorDialog = LanveBexToastDialog(
                            subWindowConfig.themePathInt, TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__vip_sub_network_error).toString()
                        )
                        errorDialog.show(activity.supportFragmentManager, "LanveBexLoadingDialog")
                    } else if (error.isRebuyFailure()) {
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        val errorDialog = LanveBexToastDialog(
                            subWindowConfig.themePathInt, TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__dialog_vip_sub_google_play_rebuy_fail).toString()
                        )
                        errorDialog.show(activity.supportFragmentManager, "LanveBexLoadingDialog")
                    } else if (error.hasErrorCode("30907")) {
                        // For this code and the next two, the server's error.message is shown
                        // verbatim instead of a local string.
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        val errorDialog = LanveBexToastDialog(
                            subWindowConfig.themePathInt, error.message
                        )
                        errorDialog.show(activity.supportFragmentManager, "LanveBexLoadingDialog")
                    } else if (error.hasErrorCode("B0203")) {
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        val errorDialog = LanveBexToastDialog(
                            subWindowConfig.themePathInt, error.message
                        )
                        errorDialog.show(activity.supportFragmentManager, "LanveBexLoadingDialog")
                    } else if (error.hasErrorCode("B2307")) {
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        val errorDialog = LanveBexToastDialog(
                            subWindowConfig.themePathInt, error.message
                        )
                        errorDialog.show(activity.supportFragmentManager, "LanveBexLoadingDialog")
                    } else if (TalneNixConfig.apiEnvironment == TalneNixAppOptions.ApiEnvironment.PRE) {
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        val errorDialog = LanveBexToastDialog(
                            subWindowConfig.themePathInt, "errorMsg:" + error.message + ",errorCode:" + error.errorCode
                        )
                        errorDialog.show(activity.supportFragmentManager, "LanveBexLoadingDialog")
                    } else if (error.isPayFinish) {
                        // Confirm reruns startPay with the same payArgs and caller callback, but
                        // always as a one-time, non-lifetime product. The caller can then receive
                        // onSuccess after the onFailure it already got.
                        PaymentDialogs.showPaymentFailedDialog(
                            payArgs.activity,
                            payArgs.talneNixWindowConfig.themePathInt,
                            payArgs.productData,
                            null,
                            object : PaymentDialogs.DialogCallback {
                                override fun onConfirm() {
                                    startPay(payArgs, this@PayResultCallback.callback, true, false)
                                }
                            }, error.errorCode
                        )
                    } else {
                        // Fallback for anything unmatched outside PRE. It reuses the network-error
                        // text.
                        val subWindowConfig = payArgs.talneNixWindowConfig
                        val errorDialog = LanveBexToastDialog(
                            subWindowConfig.themePathInt, TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__vip_sub_network_error).toString()
                        )
                        errorDialog.show(activity.supportFragmentManager, "LanveBexLoadingDialog")
                    }
                }
            }
        }
    }

    /**
     * Per-purchase inputs. staticsParams feed analytics and the pass-through map. transferData
     * goes to the order and may gain business_trace_id. isSwitch is forwarded to
     * createSubProductOrder. payResultType is copied into PayResultData on success. Data-class
     * equality compares the maps by content.
     */
    data class PayArgs(
        val activity: FragmentActivity,
        val productData: ProductListData.ListData,
        val staticsParams: ConcurrentHashMap<String, String>,
        val transferData: ConcurrentHashMap<String, String>,
        val talneNixWindowConfig: TalneNixWindowConfigForServe,
        val ownPayPlatform: OwnPayPlatform? = null,
        val isSwitch: Boolean = false, // 是否切换订阅
        val payResultType: Int = 0 // 支付结果类型
    )

}

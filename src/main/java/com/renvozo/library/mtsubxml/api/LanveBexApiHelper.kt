/*
 * Wraps TalneNix subscription requests: VIP info, product groups, category config, orders with
 * payment, valid contracts, popups, marketing modules, redeem codes, GID checks and device
 * changes. Most methods follow one path: post onStart to the main thread, build a request from
 * ContractManager.info() and call arguments, then hand TalneNix a callback that posts onFinish and
 * then onSuccess or onError through runOnMainThread. State shared across calls is the two throttle
 * timestamps, which suppress repeat calls, and the ContractManager.vipEntry and contractEntry
 * caches, which successful responses overwrite. The suspend variants turn the callbacks into
 * coroutine results.
 */
package com.renvozo.library.mtsubxml.api

import app.account.AccountServiceImpl

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.bean.GetValidContractData
import com.renvozo.library.talnenix.core.config.TalneNixConstants.OwnPayPlatform
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.SubWindowTrackParams

import api.model.EntranceCategoryConfigListByGroupData
import api.model.CommonData
import api.model.EntranceCategoryConfigListByGroupReqData
import api.model.EntranceProductByBizCodeReqData
import api.model.ErrorData
import api.model.GetMarketingModuleReqData
import api.model.GetTransactionIdReqData
import api.model.GetValidContractByGroupReqData
import api.model.GetMarketingModuleData
import api.model.PopupConfigData
import api.model.PopupConfigReqData
import api.model.ProgressCheckData
import api.model.ProductListData
import api.model.ProductListsData
import api.model.UseRedeemCodeData
import api.model.UseRedeemCodeReqData
import api.model.VipInfoByEntranceData
import api.model.VipInfoByEntranceReqData

import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import app.billing.util.SubscribeAnalytics
import subscription.config.TalneNixConfig
import contract.ContractInfo
import contract.ContractManager
import payment.applyToParams
import app.account.AccountService
import lanvebex.EdgeToEdgeActivity

import java.util.AbstractMap
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.suspendCoroutine

/**
 * 会员订阅相关接口封装及业务处理
 */
object LanveBexApiHelper {

    private const val TAG = "LanveBexApiHelper"

    /**
     * Bound to the main looper; runOnMainThread posts to it, so blocks posted from one thread run
     * on the main thread in posting order, which keeps onFinish ahead of onSuccess or onError.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 最近一次获取 VIP 信息的时间戳（毫秒）。
     *
     * 供 [requestVipInfo] 做节流控制，1 秒内的重复请求会被跳过。
     */
    var lastVipInfoTime = 0L

    /**
     * 最近一次触发订单创建的时间戳（毫秒）。
     *
     * 在 [createSubProductOrder] 中与当前时间比较，3 秒内的重复调用视为重复点击，只上报埋点不再下单。
     */
    var lastOrderTime = 0L

    // 账号管理器按需创建
    private fun getAccountManager(): AccountService {
        // Returns the same AccountServiceImpl object on every call; it supplies login state, the
        // user id and the access token used below.
        return AccountServiceImpl
    }

    /**
     * 获取会员信息
     *
     * 未登录时（且未关闭登录校验）不发起请求
     */
    fun requestVipInfoWithDefaults(
        appId: Long,
        vipGroupId: String,
        callback: ApiCallback<VipInfoByEntranceData>,
        entranceBizCode: String,
        traceId: String
    ) = requestVipInfo(appId, vipGroupId, callback, entranceBizCode, traceId)

    /**
     * Delivers results through onResult in the order onStart, onFinish, then onSuccess or onError,
     * each posted to the main thread. A call skipped by the throttle or the login check gets no
     * callback at all, not even onStart.
     */
    fun requestVipInfo(
        appId: Long,
        vip_group: String,
        onResult: ApiCallback<VipInfoByEntranceData>,
        bizCode: String = "",
        traceId: String,
        forceChannel: OwnPayPlatform? = null
    ) {
        try {
            // The throttle is checked before the login check. If the last stamp was t=5000, a call
            // at t=5800 returns (800 < 1000) and one at t=6000 proceeds (1000 is not < 1000).
            if (System.currentTimeMillis() - lastVipInfoTime < 1000L) return
            // When TalneNixConfig.disabled is true the login state is not checked. A call rejected
            // here does not stamp lastVipInfoTime, so a call made right after logging in is not
            // throttled.
            if (!TalneNixConfig.disabled && !getAccountManager().isLoggedIn()) {
                return
            }
            // Stamped only after both guards pass, so the stamp is set even if the request later
            // fails or throws.
            lastVipInfoTime = System.currentTimeMillis()
            MtssLog.info(TAG, "getVipInfo")
            runOnMainThread(true) { onResult.onStart() }
            // For DUKPAY the info is built from the account user id, 1 and TalneNixConfig.disabled
            // instead of being read from ContractManager.info(); its type and accountId feed the
            // request below.
            val info = if (forceChannel == OwnPayPlatform.DUKPAY) {
                ContractInfo(getAccountManager().getUserId(), 1, TalneNixConfig.disabled)
            } else {
                ContractManager.info()
            }
            val contractType = info.type
            // Only type 1 sends the account access token to TalneNix, and it must be set before the
            // request below is made.
            if (contractType == 1) {
                TalneNix.setUserIdAccessToken(getAccountManager().accessToken())
            }
            val accountId = info.accountId
            // The request carries the app id and contract type as strings, along with the account
            // id, biz code and trace id.
            TalneNix.getVipInfoByEntrance(
                VipInfoByEntranceReqData(
                    appId.toString(), contractType.toString(),
                    accountId, bizCode, traceId
                ),
                object : TalneNix.ResultCallback<VipInfoByEntranceData> {
                    // The cache is written before any dispatch is posted, so a listener that reads
                    // ContractManager.vipEntry inside onSuccess sees this response.
                    override fun onSuccess(requestBody: VipInfoByEntranceData) {
                        // 缓存会员信息后在主线程分发结果
                        ContractManager.vipEntry = ContractManager.VipEntry(
                            info, requestBody
                        )
                        runOnMainThread(true) { onResult.onFinish() }
                        runOnMainThread(true) { onResult.onSuccess(requestBody) }
                    }

                    override fun onFailure(error: ErrorData) {
                        runOnMainThread(true) { onResult.onFinish() }
                        runOnMainThread(true) { onResult.onError(error) }
                    }

                    override fun isActive(): Boolean = false
                }
            )
        } catch (e: Throwable) {
            // Anything thrown before the request is handed off is logged and dropped. If onStart
            // was already posted, the callback then gets no onFinish or result.
            MtssLog.error(TAG, e, "getVipInfo")
        }
    }

    /**
     * 获取商品组合信息
     */
    fun getEntranceProductsGroup(
        appId: Long,
        productEntranceBizCode: String,
        vipGroupId: String,
        useCalculate: Boolean,
        traceId: String,
        onResult: ApiCallback<ProductListsData>,
        userLayerCode: String = "",
        closeUserLayer: Int = -1,
        defaultSelectedTabCode: String = "",
        defaultSelectedProductId: String = ""
    ) {
        // The product_by_biz_code tracking event is recorded on every call, before onStart and the
        // request.
        MtssLog.info(TAG, "getEntranceProductsGroup")
        SubWindowTrackParams.trackRequestEvent(
            requestType = "product_by_biz_code",
            bizCode = productEntranceBizCode,
            defaultSelectedTabCode = defaultSelectedTabCode,
            defaultSelectedProductId = defaultSelectedProductId,
            traceId = traceId
        )
        runOnMainThread(true) { onResult.onStart() }
        TalneNix.getEntranceProductsGroup(
            EntranceProductByBizCodeReqData(appId, productEntranceBizCode).apply {
                vipGroup = vipGroupId
                // The label is needed because the parameters share names with the request's
                // properties. Inside apply a bare traceId would resolve to the read-only
                // parameter, so the assignment would not compile.
                this@apply.traceId = traceId
                this@apply.userLayerCode = userLayerCode
                this@apply.closeUserLayer = closeUserLayer
                this@apply.defaultSelectedTabCode = defaultSelectedTabCode
                this@apply.defaultSelectedProduceId = defaultSelectedProductId
                // The Boolean becomes 1 for true and 0 for false.
                vipGroupUseCal = if (useCalculate) 1 else 0
            },
            object : TalneNix.ResultCallback<ProductListsData> {
                override fun onFailure(error: ErrorData) {
                    runOnMainThread(true) { onResult.onFinish() }
                    runOnMainThread(true) { onResult.onError(error) }
                }

                override fun onSuccess(requestBody: ProductListsData) {
                    runOnMainThread(true) { onResult.onFinish() }
                    runOnMainThread(true) { onResult.onSuccess(requestBody) }
                }

                override fun isActive(): Boolean = false
            }
        )
    }

    /**
     * Suspends until ContinuationResultCallback resumes the continuation. The value it resumes
     * with is cast to EntranceCategoryConfigListByGroupData?, so a non-null value of another type
     * throws ClassCastException at this call site.
     */
    suspend fun getCategoryConfigGroup(
        param: EntranceCategoryConfigListByGroupReqData
    ): EntranceCategoryConfigListByGroupData? {
        // A null defaultSelectedList is tracked as an empty list.
        SubWindowTrackParams.trackRequestEvent(
            requestType = "category_config_group",
            categoryGroupCode = param.categoryGroupCode,
            defaultSelectedList = param.defaultSelectedList.orEmpty(),
            traceId = param.traceId
        )
        return suspendCoroutine<Any> { continuation ->
            TalneNix.entranceCategoryConfigListGyGroupRequest(
                param, ContinuationResultCallback(continuation)
            )
        } as EntranceCategoryConfigListByGroupData?
    }

    /**
     * 发起订阅商品订单，activity 非 null 时拉起支付流程
     * @param activity 用于拉起支付的 Activity，为 null 时不发起支付
     * @param product 要下单的商品信息
     * @param bindId 绑定 ID
     * @param productCode 写入 pay_channel、failed_reason 后随订单一起提交的参数，可选
     * @param onCreateOrder 订单结果回调
     * @param ownPayPlatform 强制使用的支付平台，若为 null 则根据商品信息自动判断
     * @param analyticsCustomParams 自定义参数，会与默认参数合并后传给支付流程
     * @param traceId 本次请求的追踪 ID
     * @param additionalPayInfoWithRetryCount 大于 0 时作为购买数量，否则按商品档位计算
     */
    fun createSubProductOrder(
        activity: FragmentActivity?,
        product: ProductListData.ListData,
        bindId: String,
        productCode: MutableMap<String, String>?,
        onCreateOrder: ApiCallback<*>?,
        appId: Long,
        progressType: Int,
        ownPayPlatform: OwnPayPlatform?,
        analyticsCustomParams: Map<String, Any?>,
        isAutoBill: Boolean = false,
        traceId: String,
        additionalPayInfoWithRetryCount: Int = 0,
    ) {
        try {
            val now = System.currentTimeMillis()
            // Example: an order at t=10000 stamps lastOrderTime. A call at t=12999 (2999 < 3000)
            // only records the repeat-click event and returns without onStart; a call at t=13000
            // proceeds.
            if (now - lastOrderTime < 3000L) {
                // 3 秒内重复点击只上报 vip_pay_sub_order_repeat_click
                TalneNixAnalytics.trackEventWithDefaults(
                    "vip_pay_sub_order_repeat_click",
                )
                return
            }
            // Stamped before any work, so an order that throws or fails still blocks calls for the
            // next 3 seconds.
            lastOrderTime = now
            // An explicit platform wins. Otherwise a product whose firstPayChannel is 6 uses
            // ANTOM, and any other product passes null on to createTransaction and
            // payAndCheckProgress.
            val mergedPlatform = when {
                ownPayPlatform != null -> ownPayPlatform
                product.firstPayChannel == 6 -> OwnPayPlatform.ANTOM
                else -> null
            }
            MtssLog.info(TAG, "createSubProductOrder")
            runOnMainThread(true) { onCreateOrder?.onStart() }
            // A positive retry count is used as is, e.g. 2 gives quantity 2. Otherwise findLast
            // takes the last up-level with preferred == 1, so the later of two preferred levels
            // wins. Null up-levels or no match falls back to 1.
            val quantity = when {
                additionalPayInfoWithRetryCount > 0 -> additionalPayInfoWithRetryCount
                else -> product.upLevels?.findLast { it.preferred == 1 }?.levelQuantity ?: 1
            }
            // 添加AddOn Parms到 customParams
            val addOnParams = HashMap<String, String>(analyticsCustomParams.size + 8).apply {
                analyticsCustomParams.forEach { (key, value) -> put(key, value.toString()) }
            }
            // Added after the custom params, so an up-level key overwrites a custom key with the
            // same name.
            addOnParams.putAll(SubscribeAnalytics.getUpLevelParams(product))
            SubscribeAnalytics.putIsAddOn(addOnParams, product)

            // These keys are written into the caller's own map. A null productCode is serialized
            // by Gson as the text "null".
            productCode?.put("pay_channel", "")
            productCode?.put("failed_reason", "")
            // createTransaction runs on the current contract info. The product and computed
            // quantity are then set on the resulting parameters before applyToParams uses them
            // with isAutoBill and the platform.
            val createParam = ContractManager.info()
                .createTransaction(product, bindId, Gson().toJson(productCode), traceId, mergedPlatform)
                .apply {
                    this.product = product
                    this.quantity = quantity
                }
            createParam.applyToParams(isAutoBill, mergedPlatform)

            // With no activity the transaction parameters are built but nothing is paid.
            // onCreateOrder then has received only onStart.
            if (activity != null) {
                // A null callback is replaced with an empty ApiCallback. The unchecked cast lets
                // any callback type through, and MainThreadRequestCallback wraps whichever
                // callback is passed.
                TalneNix.payAndCheckProgress(
                    activity, createParam, progressType,
                    MainThreadRequestCallback((onCreateOrder ?: object : ApiCallback<ProgressCheckData> {}) as ApiCallback<ProgressCheckData>), appId,
                    mergedPlatform, addOnParams,
                )
            }
        } catch (e: Throwable) {
            // Failures are logged and dropped. Because lastOrderTime is already stamped, a retry
            // within 3 seconds counts as a repeat click.
            MtssLog.error(TAG, e, "createSubProductOrder")
        }
    }

    /**
     * 获取有效合同信息，结果会缓存到 [ContractManager]
     */
    fun requestValidContract(
        appId: Long,
        onResult: ApiCallback<GetValidContractData>,
        vipGroupId: String,
        bindId: String,
        traceId: String
    ) {
        runOnMainThread(true) { onResult.onStart() }
        // The same info supplies the request's account fields and is stored alongside the contract
        // in the cache on success.
        val info = ContractManager.info()
        TalneNix.getValidContractByGroupRequest(
            GetValidContractByGroupReqData(
                vip_group = vipGroupId,
                account_type = info.type,
                account_id = info.accountId,
                trace_id = traceId,
                app_id = appId
            ).apply {
                // The platform is 3 when TalneNixConfig.disabled is set and 1 otherwise.
                platform = if (TalneNixConfig.disabled) 3 else 1
                // google_id is sent only when all three hold: a non-empty bindId, an enabled
                // contract info and a non-empty access token. An empty bindId never sends it.
                if (bindId.isNotEmpty() && info.enabled && TalneNixConfig.userIdAccessToken.isNotEmpty()) {
                    google_id = bindId
                }
            },
            object : TalneNix.ResultCallback<GetValidContractData> {
                override fun onSuccess(requestBody: GetValidContractData) {
                    // Only the first contract is cached. A null or empty list clears
                    // contractEntry, so the cache always matches the latest successful answer.
                    val item = requestBody.data?.getOrNull(0)
                    if (item != null) {
                        ContractManager.contractEntry = ContractManager.ContractEntry(
                            contractInfo = info, content = item
                        )
                    } else {
                        ContractManager.contractEntry = null
                    }
                    runOnMainThread(true) { onResult.onFinish() }
                    runOnMainThread(true) { onResult.onSuccess(requestBody) }
                }

                override fun onFailure(error: ErrorData) {
                    runOnMainThread(true) { onResult.onFinish() }
                    runOnMainThread(true) { onResult.onError(error) }
                }

                override fun isActive(): Boolean = false
            }
        )
    }

    /**
     * Wraps getEntranceProductsGroup in a coroutine, so tracking, onStart and request building are
     * shared with it. The result comes from whatever SingletonContinuationCallback resumes the
     * continuation with.
     */
    suspend fun getProductsByBizCodeSuspend(
        appId: Long,
        bizCode: String,
        flowGroup: String,
        useCalculate: Boolean,
        traceId: String,
        defaultSelectedTabCode: String,
        defaultSelectedProductId: String
    ): ProductListsData? {
        // getEntranceProductsGroup records the product_by_biz_code event for this call.
        // The user-layer arguments are left at their defaults ("" and -1).
        return suspendCoroutine { continuation ->
            getEntranceProductsGroup(
                appId, bizCode, flowGroup, useCalculate, traceId,
                SingletonContinuationCallback().apply {
                    // The continuation is attached before getEntranceProductsGroup runs, so a
                    // callback delivered immediately can already resume it.
                    this.continuation = continuation
                },
                defaultSelectedTabCode = defaultSelectedTabCode,
                defaultSelectedProductId = defaultSelectedProductId
            )
        }
    }

    /**
     * 获取挽留弹窗配置，仅当 popupKeyList 包含 retain 时请求
     */
    fun requestRetainPopupConfig(
        appId: Long,
        bizCode: String,
        popupKeyList: List<String>,
        productId: String,
        traceId: String,
        onResult: ApiCallback<PopupConfigData>
    ) {
        // Without the "retain" key the method returns without a request, and onResult is never
        // called.
        if (!popupKeyList.contains("retain")) {
            return
        }
        TalneNix.getPopupConfigRequest(
            PopupConfigReqData(
                appId.toString(),
                bizCode,
                traceId
            ).apply {
                // The flag is "1" when TalneNixConfig.disabled is set and "0" otherwise.
                businessFlag = if (TalneNixConfig.disabled) "1" else "0"
                // The product id is set on the request alongside the business flag.
                // PopupConfigRequestCallback wraps onResult for both outcomes; this method posts
                // no onStart itself.
                this.productId = productId
            },
            PopupConfigRequestCallback(onResult)
        )
    }

    /**
     * 获取营销模块数据（类型 3）
     *
     * @param entrance_biz_code 营销模块对应的 biz_code
     * @param appId 应用ID
     * @param vipGroupId 会员分组 ID
     * @param traceId 请求追踪 ID
     * @param onBanner Banner回调
     * @param hideLoading 透传给请求的开关
     */
    fun requestMarketingModuleDataByFlag(
        entrance_biz_code: String,
        appId: Long,
        vipGroupId: String,
        traceId: String,
        onBanner: ApiCallback<List<LanveBexBanner>>,
        hideLoading: Boolean
    ) {
        // Module type 3. hideLoading is forwarded unchanged to TalneNix, and
        // VipListRequestCallback adapts the response for onBanner.
        TalneNix.getMarketingModuleDataRequest(
            GetMarketingModuleReqData(
                entrance_biz_code,
                appId.toString(),
                vipGroupId,
                traceId,
                3
            ), VipListRequestCallback(onBanner), hideLoading
        )
    }

    /**
     * 获取营销模块数据（类型 2）
     *
     * @param appId 应用ID
     * @param onVip 会员信息回调
     * @param entrance_biz_code 营销模块对应的 biz_code
     * @param vipGroupId 会员分组 ID
     * @param traceId 请求追踪 ID
     */
    fun requestMarketingModuleDataTyped(
        appId: Long,
        onVip: ApiCallback<GetMarketingModuleData>,
        entrance_biz_code: String,
        vipGroupId: String,
        traceId: String
    ) {
        // Module type 2, with no hideLoading argument passed. BannerRequestCallback adapts the
        // response for onVip.
        TalneNix.getMarketingModuleDataRequest(
            GetMarketingModuleReqData(
                entrance_biz_code,
                appId.toString(),
                vipGroupId,
                traceId,
                2
            ), BannerRequestCallback(onVip)
        )
    }

    /**
     * 获取营销模块数据（类型 -1）
     *
     * @param appId 应用ID
     * @param entrance_biz_code 营销模块对应的 biz_code
     * @param vipGroupId 会员分组 ID
     * @param traceId 请求追踪 ID
     * @param onResult 结果回调
     */
    fun requestMarketingModuleDataForApp(
        appId: String,
        entrance_biz_code: String,
        vipGroupId: String,
        traceId: String,
        onResult: ApiCallback<LanveBexBannerResult>
    ) {
        // Module type -1. appId is already a String here, so toString returns it unchanged.
        TalneNix.getMarketingModuleDataRequest(
            GetMarketingModuleReqData(
                entrance_biz_code,
                appId.toString(),
                vipGroupId,
                traceId,
                -1
            ), VipInfoRequestCallback(onResult)
        )
    }

    /**
     * 换取优惠码
     */
    fun useRedeemCode(
        appId: Long,
        redeemCode: String,
        traceId: String,
        onResult: ApiCallback<UseRedeemCodeData>
    ) {
        // Unlike the other request methods, this sends no onStart or onFinish. onResult receives
        // only onSuccess or onError, posted to the main thread.
        TalneNix.useRedeemCode(
            UseRedeemCodeReqData(
                appId, redeemCode, traceId
            ),
            object : TalneNix.ResultCallback<UseRedeemCodeData> {
                override fun onFailure(error: ErrorData) {
                    runOnMainThread(true) { onResult.onError(error) }
                }

                override fun onSuccess(requestBody: UseRedeemCodeData) {
                    runOnMainThread(true) { onResult.onSuccess(requestBody) }
                }

                override fun isActive(): Boolean = false
            }
        )
    }

    /**
     * 检查 GID 信息
     * @param gidValue 用户传入的 GID 值
     * @param traceId 埋点透传
     */
    fun checkGidRight(
        gidValue: Long,
        traceId: String,
        onResult: ApiCallback<String>
    ) {
        // The GID value goes to TalneNix as given, with traceId passed after the callback.
        // onFinish is always posted before the result.
        runOnMainThread(true) { onResult.onStart() }
        TalneNix.gidRightCheck(
            gidValue,
            object : TalneNix.ResultCallback<String> {
                override fun onFailure(error: ErrorData) {
                    runOnMainThread(true) { onResult.onFinish() }
                    runOnMainThread(true) { onResult.onError(error) }
                }

                override fun onSuccess(requestBody: String) {
                    runOnMainThread(true) { onResult.onFinish() }
                    runOnMainThread(true) { onResult.onSuccess(requestBody) }
                }

                override fun isActive(): Boolean = false
            }, traceId
        )
    }

    /**
     * 换绑设备
     */
    fun reportDeviceChange(
        appId: Long,
        token: String,
        traceId: String,
        onResult: ApiCallback<CommonData>
    ) {
        // onResult receives onStart, then onFinish followed by a result.
        runOnMainThread(true) { onResult.onStart() }
        // The device token travels in a GetTransactionIdReqData together with the app id and trace
        // id.
        TalneNix.deviceChange(
            GetTransactionIdReqData(
                appId.toString(),
                token,
                traceId
            ),
            object : TalneNix.ResultCallback<CommonData> {
                override fun onFailure(error: ErrorData) {
                    runOnMainThread(true) { onResult.onFinish() }
                    runOnMainThread(true) { onResult.onError(error) }
                }

                override fun onSuccess(requestBody: CommonData) {
                    runOnMainThread(true) { onResult.onFinish() }
                    runOnMainThread(true) { onResult.onSuccess(requestBody) }
                }

                override fun isActive(): Boolean = false
            }
        )
    }

    /**
     * delayed 为 true 且当前不在主线程时，切到主线程执行；否则直接执行
     */
    fun runOnMainThread(delayed: Boolean, block: () -> Unit) {
        // Runs the block inline when delayed is false or the caller is already on the main thread.
        // Otherwise it posts the block. Every call in this object passes true, so callbacks always
        // reach the main thread, inline or posted.
        if (delayed && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post {
                block()
            }
        } else {
            block()
        }
    }

    /**
     * 处理订阅窗口从后台恢复的业务逻辑：上报埋点并调用 GID 校验接口
     *
     * @param activity Activity 实例
     * @param subWindowConfig 子窗口配置
     * @param onSuccess 成功回调
     */
    fun handleSubWindowResume(
        activity: EdgeToEdgeActivity,
        subWindowConfig: TalneNixWindowConfigForServe,
        onSuccess: SuccessCallback
    ) {
        // The method continues only when TalneNixConfig.disabled is true, and otherwise does
        // nothing.
        if (!TalneNixConfig.disabled) return
        // The resume-click event is tracked with the window's source and custom params before the
        // GID check starts.
        TalneNixAnalytics.trackEventWithDefaults(
            "vip_halfwindow_resume_click",
            source = subWindowConfig.pointArgs.source,
            customParams = subWindowConfig.pointArgs.customParams
        )

        // The GID result goes to SubscribeRequestCallback, which holds the activity, the window
        // config and onSuccess. Any path to onSuccess runs through that callback.
        checkGidRight(
            subWindowConfig.appId,
            subWindowConfig.pointArgs.traceId,
            SubscribeRequestCallback(
                activity, subWindowConfig, subWindowConfig, onSuccess
            )
        )
    }

    data class LanveBexBannerResult(
        val banners: ArrayList<LanveBexBanner>,
        val additionalInfo: String
    )

    /**
     * Receives a nullable contract id; handleSubWindowResume passes it on through
     * SubscribeRequestCallback.
     */
    interface SuccessCallback {
        fun onSuccess(contractId: String?)
    }
}

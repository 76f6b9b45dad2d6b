package com.renvozo.library.talnenix

import android.content.Context
import android.util.Base64
import androidx.annotation.Keep
import com.renvozo.library.talnenix.core.RequestStateLog
import com.renvozo.library.talnenix.core.api.TestPayParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renvozo.library.talnenix.bean.GetValidContractData
import com.renvozo.library.talnenix.bean.RetentionJudgeData
import com.renvozo.library.talnenix.core.EtagCacheCallback
import com.renvozo.library.talnenix.core.TalneNixLogic
import com.renvozo.library.talnenix.core.AuthStateCallback
import com.renvozo.library.talnenix.core.api.*
import com.renvozo.library.talnenix.core.api.AppConfigRequest.AppConfigCallback
import com.renvozo.library.talnenix.core.config.TalneNixConstants.OwnPayPlatform
import subscription.config.TalneNixConfig
import subscription.config.TalneNixOptionsHolder
import subscription.config.SessionState
import coroutine.CoroutineScopes
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.livedata.LiveDataCache
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import api.model.*
import subscription.util.InstalledAppChecker
import java.util.UUID

@Keep
object TalneNix {

    /** platform type: Android **/
    @JvmField
    val PLATFORM_ANDROID: Int = 1

    /** platform type: Google Play **/
    @JvmField
    val PLATFORM_GOOGLE: Int = 3

    /** invalid appId **/
    const val INVALID_APP_ID: Long = -1L

    /** invalid platformId **/
    const val INVALID_PLATFORM_ID: Int = -1

    /**
     * Sets the default app id.
     *
     * @param defaultAppId appId
     */
    fun setAppId(defaultAppId: String) {
        TalneNixConfig.context
        TalneNixConfig.defaultAppId = defaultAppId
    }

    /**
     * Sets the custom page return address, null is stored as an empty string.
     *
     * @param appReturnUrl return address
     */
    fun setAppReturnUrl(appReturnUrl: String?) {
        TalneNixConfig.context
        TalneNixConfig.appReturnUrl = appReturnUrl ?: ""
    }

    /**
     * Sets the payment result callback address, null is stored as an empty string.
     *
     * @param returnUrl payment result callback address
     */
    fun setPaymentReturnUrl(returnUrl: String?) {
        TalneNixConfig.context
        TalneNixConfig.paymentReturnUrl = returnUrl ?: ""
    }

    /**
     * Sets whether to interrupt when the Google Play billing client is not ready.
     *
     * @param isInterrupt whether to interrupt
     */
    fun setBillingClientReadyInterrupt(isInterrupt: Boolean) {
        TalneNixConfig.context
        TalneNixConfig.billingClientReadyInterrupt = isInterrupt
    }

    /**
     * Whether WeChat is installed locally
     */
    fun isWechatInstalled(context: Context): Boolean {
        return InstalledAppChecker.isAnyPackageInstalled(
            context,
            InstalledAppChecker.wechatPackages
        )
    }

    /**
     * Whether Alipay is installed locally
     */
    fun isAlipayInstalled(context: Context): Boolean {
        return InstalledAppChecker.isAnyPackageInstalled(
            context,
            InstalledAppChecker.alipayPackages
        )
    }

    /**
     * The flag is currently ignored.
     *
     * @param enabled boolean
     */
    fun setDukpayInAppBrowserEnabled(enabled: Boolean) {
        TalneNixConfig.context
    }

    /**
     * Whether to send the access token header.
     *
     * @param enabled boolean
     */
    fun setAccessTokenHeaderEnabled(enabled: Boolean) {
        SubRequest.cachedAccessToken
        SubRequest.accessTokenEnabled = enabled
    }

    /**
     * Device rollback to bind user service, always on the Google platform
     *
     * @param reqData device rollback parameters
     */
    fun deviceChange(reqData: GetTransactionIdReqData, callback: ResultCallback<CommonData>) {
        TalneNixLogic.switchPlatform(PLATFORM_GOOGLE)
        TalneNixLogic.currentPlatform?.requestAuth(reqData, callback)
    }

    /**
     * Set up sandbox test environment
     *
     * @param isSandbox whether it is the test environment
     */
    fun setIsSandbox(isSandbox: Boolean) {
        TalneNixOptionsHolder.options
        SubRequest.requestCount = if (isSandbox) 1 else 0
    }

    /**
     * Customize loadingDialog
     *
     * @param payDialogCallback PayDialogCallback
     */
    fun setCustomLoadingCallback(payDialogCallback: PayDialogCallback) {
        TalneNixLogic.currentPlatform?.setListener(payDialogCallback)
    }

    /**
     * @param theme cashier theme
     */
    fun setCashierTheme(theme: Int) {
        TalneNixLogic.currentPlatform?.switchState(theme)
    }

    fun closePayDialog() {
        TalneNixLogic.currentPlatform?.release()
    }

    /**
     * Set user login state
     *
     * @param accessToken AccessToken
     */
    fun setUserIdAccessToken(accessToken: String?) {
        TalneNixOptionsHolder.options.userIdAccessToken = accessToken
        SubRequest.cachedAccessToken = accessToken
    }

    /**
     * Opens the Play Store subscriptions page for the given sku.
     */
    fun openPlayStoreSubscriptions(context: Context, skuId: String) {
        TalneNixLogic.currentPlatform?.updateContext(context, skuId)
    }

    /**
     * Checking the GP account status, always on the Google platform
     *
     * @param callback ResultCallback<String>
     */
    fun gidRightCheck(
        appId: Long,
        callback: ResultCallback<String>,
        traceId: String = UUID.randomUUID().toString()
    ) {
        TalneNixLogic.switchPlatform(PLATFORM_GOOGLE)
        TalneNixLogic.currentPlatform?.queryStatus(traceId, callback)
    }

    /**
     * Queries the purchase history in the user's Google Play account.
     *
     * @param skuType SkuType
     */
    fun getGoogleHistorySkuList(skuType: String, callback: HistorySkuCallback) {
        TalneNixLogic.currentPlatform?.queryOrder(skuType, callback)
    }

    /**
     * Reads the skus supported by Google Play.
     *
     * @param skuType SkuType
     */
    fun getGoogleSkuList(skuType: String, callback: SkuListCallback) {
        TalneNixLogic.currentPlatform?.cancel(skuType)
    }

    /**
     * Stores the product used to read the Google Play payment country and queries that country.
     *
     * @param iabProductId product id
     * @param isSub whether it is a subscription
     * @param isRefresh whether to query again when a country is cached
     */
    fun setIabConfig(iabProductId: String, isSub: Boolean, isRefresh: Boolean = false) {
        TalneNixConfig.context
        TalneNixConfig.iabProductId = iabProductId
        TalneNixConfig.isSub = isSub
        tryGetCountryCode(isRefresh, iabProductId, isSub, 2, 500)
    }

    private fun tryGetCountryCode(
        isRefresh: Boolean,
        iabProductId: String,
        isSub: Boolean,
        retries: Int,
        delayMillis: Long
    ) {
        //缓存是否有国家代码
        if (TalneNixConfig.googleAccountCountry.isNotEmpty()) {
            //以缓存为准
            if (!isRefresh) {
                return
            }
        }

        CoroutineScopes.scope.launch {
            delay(delayMillis)
            getGooglePlayCountryCode(iabProductId, isSub, CountryCodeRetryCallback())
        }
    }

    /**
     * Starts a new refresh generation and queries all history skus after a short delay.
     */
    fun getGoogleHistorySkuList() {
        val refreshGeneration = synchronized(SessionState.lock) {
            SessionState.refreshGeneration += 1L
            TalneNixConfig.context
            SessionState.refreshGeneration
        }
        tryGetHistorySkuList(refreshGeneration, 2, 500)
    }

    private fun tryGetHistorySkuList(refreshGeneration: Long, retries: Int, delayMillis: Long) {
        CoroutineScopes.scope.launch {
            delay(delayMillis)
            getGoogleHistorySkuList("all_history", HistorySkuRetryCallback())
        }
    }

    /**
     * set channel
     *
     * @param channel channel
     */
    fun setChannel(channel: String) {
        TalneNixOptionsHolder.options
        SubRequest.channel = channel
    }

    /**
     * get product list
     *
     * @param request product list request
     */
    fun getProductList(
        request: ProductListReqData,
        callback: ResultCallback<ProductListData>
    ) {
        TalneNixLogic.channel
        val platform = request.platform
        TalneNixLogic.switchPlatform(platform)
        val channel =
            if (platform == PLATFORM_GOOGLE) TalneNixAppOptions.Channel.GOOGLE else TalneNixAppOptions.Channel.DEFAULT

        val authState = if (request.uid.orEmpty().isNotEmpty()) {
            "member"
        } else if (SubRequest.cachedAccessToken.isNullOrBlank()) {
            "guest"
        } else {
            "member"
        }

        RequestStateLog.log(
            "auth_state", authState,
            "endpoint", "/v2/product/list.json",
            "cache_key", "product_list"
        )
        TalneNixLogic.channel
        //check billing client state
        if (TalneNixLogic.billingClientIsNotReady()) {
            RequestStateLog.log(
                "auth_state", authState,
                "endpoint", "/v2/product/list.json",
                "error", "billing_client_not_ready"
            )
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }

        val delegateCallback = AuthStateCallback(authState, "/v2/product/list.json", callback)
        ProductListRequest(request, channel).subRequestGet(
            delegateCallback,
            ProductListData::class.java
        )
    }

    /**
     * Check the history of user purchase, on the Google channel the request platform is set first
     */
    fun getUserContract(
        userContractReqData: UserContractRequestData,
        callback: ResultCallback<UserContractData>
    ) {
        if (TalneNixLogic.channel == TalneNixAppOptions.Channel.GOOGLE) {
            userContractReqData.setPlatformToThree()
        }

        UserContractRequest(userContractReqData).subRequestGet(
            callback,
            UserContractData::class.java
        )
    }

    /**
     * Active access to user rights.
     */
    fun getRightsInfo(
        request: RightsInfoReqData,
        callback: ResultCallback<UserRightsInfoData>
    ) {
        TalneNixLogic.channel
        RightsInfoRequest(request).subRequestGet(callback, UserRightsInfoData::class.java)
    }

    /**
     * @param request RightsListReqData
     */
    fun getRightsList(
        request: RightsListReqData,
        callback: ResultCallback<RightsListData>
    ) {
        TalneNixLogic.channel
        TalneNixLogic.switchPlatform(request.platform)
        TalneNixLogic.currentPlatform?.queryCoupon(request, callback)
    }

    /**
     * redeem code prefix
     *
     * @param appId appId
     */
    fun getRedeemPrefix(appId: Long, callback: ResultCallback<RedeemPrefixData>) {
        TalneNixLogic.channel
        RedeemPrefixRequest(appId).subRequestGet(callback, RedeemPrefixData::class.java)
    }

    /**
     * use redeem code online
     *
     * @param request request
     */
    fun useRedeemCode(
        request: UseRedeemCodeReqData,
        callback: ResultCallback<UseRedeemCodeData>
    ) {
        TalneNixLogic.channel
        RedeemCodeRequest(request).subRequestPost(callback, UseRedeemCodeData::class.java, false)
    }

    /**
     *  payment order
     *
     * @param activity FragmentActivity
     * @param request TransactionCreateReqData
     * @param callback ResultCallback<PayInfoData>
     * @param appId appId
     * @param ownPayChannel OwnPayPlatform?
     * @param staticsParams statistics params
     */
    fun pay(
            activity: FragmentActivity,
            request: TransactionCreateReqData, callback: ResultCallback<PayInfoData>, appId: Long = INVALID_APP_ID,
            ownPayChannel: OwnPayPlatform? = null, staticsParams: Map<String, String> = mapOf()
    ) {
        TalneNixLogic.channel
        val platform = request.platform

        TalneNixLogic.switchPlatform(platform)
        TalneNixLogic.currentPlatform?.payWithCoupon(activity, request, callback, appId, ownPayChannel, staticsParams)
    }

    /**
     * Always throws a NullPointerException.
     *
     * @param activity FragmentActivity
     * @param request PayUnifiedReqData
     * @param callback ResultCallback<Any>
     */
    fun payUnified(activity: FragmentActivity, request: PayUnifiedReqData, callback: ResultCallback<Any>? = null) {

        throw  NullPointerException()
    }

    /**
     * payAndCheckProgress, checks the progress 5 seconds after paying
     *
     * @param activity FragmentActivity
     * @param request TransactionCreateReqData
     * @param callback ResultCallback<ProgressCheckData>
     * @param appId appId
     * @param ownPayChannel OwnPayPlatform?
     * @param staticsParams statistics params
     */
    fun payAndCheckProgress(
            activity: FragmentActivity,
            request: TransactionCreateReqData, callback: ResultCallback<ProgressCheckData>, appId: Long = INVALID_APP_ID,
            ownPayChannel: OwnPayPlatform? = null, staticsParams: Map<String, String> = mapOf()
    ) {
        TalneNixLogic.pay(activity, request, 5000, callback, appId, ownPayChannel, staticsParams)
    }

    /**
     * payAndCheckProgress
     *
     * @param activity FragmentActivity
     * @param request TransactionCreateReqData
     * @param delayCheckTime delay before checking, in seconds
     * @param callback ResultCallback<ProgressCheckData>
     * @param appId appId
     * @param ownPayChannel OwnPayPlatform?
     * @param staticsParams statistics params
     */
    fun payAndCheckProgress(
            activity: FragmentActivity,
            request: TransactionCreateReqData, delayCheckTime: Int, callback: ResultCallback<ProgressCheckData>, appId: Long = INVALID_APP_ID,
            ownPayChannel: OwnPayPlatform? = null, staticsParams: Map<String, String> = mapOf()
    ) {

        val realDelayCheckTime = delayCheckTime * 1000
        TalneNixLogic.pay(activity, request, realDelayCheckTime, callback, appId, ownPayChannel, staticsParams)
    }

    /**
     * check payment progress
     *
     * @param request ProgressCheckReqData
     * @param callback ResultCallback<ProgressCheckData>
     */
    fun progressCheck(
            request: ProgressCheckReqData, callback: ResultCallback<ProgressCheckData>
    ) {
        TalneNixLogic.channel
        TransactionProgressRequest(request).subRequestGet(callback, ProgressCheckData::class.java)
    }

    /**
     * Check whether the user can experience the privilege
     */
    fun permissionCheck(
        request: PermissionCheckRequestData,
        callback: ResultCallback<PermissionCheckData>
    ) {
        TalneNixLogic.channel
        PermissionCheckRequest(request).subRequestGet(callback, PermissionCheckData::class.java)
    }

    /**
     * @param orderId String
     */
    fun revoke(orderId: String, callback: ResultCallback<CommonData>) {
        TalneNixLogic.currentPlatform?.queryDetails(orderId, callback)
    }

    /**
     * Query the validity of the Google Play token
     */
    fun getIabTokenValid(tradeType: String, uid: String, callBack: IabTokenCallback, context: Context) {

        TalneNixLogic.currentPlatform?.restore(tradeType, uid, callBack, context)
    }

    /**
     * get cached Google account country
     */
    fun googleAccountCountry(): String {
        TalneNixConfig.context
        return TalneNixConfig.googleAccountCountry
    }

    /**
     * Sets the Google account country, only in the PRE api environment.
     *
     * @param country country code
     * @return whether the country was set
     */
    fun setGoogleAccountCountryForPre(country: String): Boolean {
        TalneNixConfig.context
        return if (TalneNixConfig.apiEnvironment != TalneNixAppOptions.ApiEnvironment.PRE) {
            false
        } else {
            TalneNixConfig.googleAccountCountry = country
            true
        }
    }

    /**
     * Reads the Google Play country code by querying a product.
     *
     * @param iabProductId productId
     * @param isSub Boolean
     * @param callback CountryCodeCallback
     */
    fun getGooglePlayCountryCode(
        iabProductId: String,
        isSub: Boolean,
        callback: CountryCodeCallback
    ) {

        TalneNixLogic.currentPlatform?.queryProducts(iabProductId, callback)
    }

    /**
     * 国内google play渠道使用
     *
     * @param isDomesticGoogleChannel isDomesticGoogleChannel
     */
    fun setIsDomesticGoogleChannel(isDomesticGoogleChannel: Boolean) {
        TalneNixConfig.context
        TalneNixConfig.isDomesticGoogleChannel = isDomesticGoogleChannel
    }

    /**
     * change expected language
     *
     * @param expectedLanguage language code
     */
    fun setExpectedLanguage(expectedLanguage: String) {
        TalneNixOptionsHolder.options
        TalneNixConfig.expectedLanguage = expectedLanguage
        SubRequest.expectedLanguage = expectedLanguage
    }

    /**
     * 设置国家参数
     * change expected country
     *
     * @param country country value
     */
    fun setExpectedCountry(country: String) {
        TalneNixOptionsHolder.options
        SubRequest.countryCode = country
    }

    /**
     * set gid, empty values are ignored
     *
     * @param gid gid
     */
    fun setGid(gid: String) {
        TalneNixOptionsHolder.options
        if (gid.isEmpty() || gid == "") {
            return
        }
        TalneNixOptionsHolder.options
        MtssLog.info("", gid)
        TalneNixConfig.gid = gid
        SubRequest.gid = gid
        TalneNixConfig.gid = gid
    }

    /**
     * init, then queries the Google history skus
     *
     * @param context Context
     * @param channel channel
     * @param options TalneNixAppOptions
     */
    fun init(context: Context, channel: TalneNixAppOptions.Channel, options: TalneNixAppOptions) {
        TalneNixLogic.init(context, channel, options)
        getGoogleHistorySkuList()
    }

    /**
     * 查询商品Live信息
     *
     * @param request QueryProductByIdsData
     * @param callback ResultCallback<ProductListData>
     */
    fun queryProductByIds(
        request: QueryProductByIdsData,
        callback: ResultCallback<ProductListData>
    ) {
        if (TalneNixLogic.billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        ListByIdsRequest(request).subRequestGet(callback, ProductListData::class.java)
    }

    /**
     * query product level explain
     *
     * @param productId productId
     * @param callback ResultCallback<ProductLevelUpExplainData>
     * @param traceId traceId
     */
    fun getProductLevelUpExplainRequest(
        productId: String,
        callback: ResultCallback<ProductLevelUpExplainData>,
        traceId: String = UUID.randomUUID().toString()
    ) {
        TalneNixLogic.channel
        LevelUpExplainRequest(productId, traceId).subRequestGet(
            callback,
            ProductLevelUpExplainData::class.java
        )
    }

    /**
     * get vip info
     *
     * @param request VipInfoReqData
     * @param callback ResultCallback<VipInfoData>
     */
    fun getVipInfo(
        request: VipInfoReqData,
        callback: ResultCallback<VipInfoData>
    ) {
        TalneNixLogic.channel
        VipInfoRequest(request).subRequestGet(callback, VipInfoData::class.java)
    }

    /**
     * get vip info by group
     *
     * @param request VipInfoByGroupReqData
     * @param callback ResultCallback<VipInfoData>
     */
    fun getVipInfoByGroup(
        request: VipInfoByGroupReqData,
        callback: ResultCallback<VipInfoData>
    ) {
        TalneNixLogic.channel
        VipInfoByGroupRequest(request).subRequestGet(callback, VipInfoData::class.java)
    }

    /**
     * get vip info by entrance
     *
     * @param request VipInfoByEntranceReqData
     * @param callback ResultCallback<VipInfoByEntranceData>
     */
    fun getVipInfoByEntrance(
        request: VipInfoByEntranceReqData,
        callback: ResultCallback<VipInfoByEntranceData>
    ) {
        TalneNixLogic.channel
        VipInfoByEntranceRequest(request).subRequestGet(callback, VipInfoByEntranceData::class.java)
    }

    /**
     * renew level
     *
     * @param request RenewLevelReqData
     * @param callback ResultCallback<RenewLevelData>
     */
    fun getRenewLevelRequest(
        request: RenewLevelReqData, callback: ResultCallback<RenewLevelData>
    ) {
        TalneNixLogic.channel
        GoogleRenewLevelRequest(request).subRequestGet(callback, RenewLevelData::class.java)
    }

    /**
     * get meidou balance
     *
     * @param appId appId
     * @param callback ResultCallback<MDBalanceData>
     */
    @Deprecated("")
    fun getMeiDouBalance(
        appId: Long = INVALID_APP_ID,
        callback: ResultCallback<MDBalanceData>
    ) {
        TalneNixLogic.channel
        MeidouBalanceRequest(appId.toString()).subRequestGet(callback, MDBalanceData::class.java)
    }

    /**
     * get meidou consume log
     *
     * @param appId appId
     * @param callback ResultCallback<MDConsumeData>
     */
    fun getMeiDouConsumeLog(
            appId: Long,
            callback: ResultCallback<MDConsumeData>,
            count: Int? = null,
            cursor: String? = null,
            reqData: VirtualCurrencyBalanceReqData = VirtualCurrencyBalanceReqData()
    ) {
        TalneNixLogic.channel
        MeidouConsumeLogRequest(
            appId.toString(), count, cursor, reqData
        ).subRequestGet(callback, MDConsumeData::class.java)
    }

    /**
     * get meidou recharge log
     *
     * @param appId appId
     * @param callback ResultCallback<MDReChargeData>
     */
    fun getMeiDouReChargeLog(
        appId: Long,
        callback: ResultCallback<MDReChargeData>,
        count: Int? = null,
        cursor: String? = null
    ) {
        TalneNixLogic.channel
        MeidouRechargeLogRequest(count, appId.toString(), cursor).subRequestGet(
            callback,
            MDReChargeData::class.java
        )
    }

    /**
     * get meidou material prices
     *
     * @param app_id appId
     * @param materialParams MDMaterialReqData
     * @param callback ResultCallback<MDMaterialData>
     */
    @Deprecated("")
    fun getMeiDouMaterials(
        app_id: Long = INVALID_APP_ID, materialParams: MDMaterialReqData,
        callback: ResultCallback<MDMaterialData>
    ) {
        TalneNixLogic.channel
        MeidouMaterialPriceRequest(app_id.toString(), materialParams).subRequestGet(
            callback,
            MDMaterialData::class.java
        )
    }

    /**
     * query meidou entrance products by entranceBizCode
     *
     * @param entranceBizCode entranceBizCode
     * @param traceId traceId
     * @param callback ResultCallback<ProductListData>
     */
    fun getMeiDouEntranceProducts(
        appId: Long = INVALID_APP_ID, entranceBizCode: String,
        callback: ResultCallback<ProductListData>, verifyUserPromotion: Boolean = false,
        platform: Int = INVALID_PLATFORM_ID, traceId: String = UUID.randomUUID().toString()
    ) {
        val data = MDEntranceReqData(appId, entranceBizCode, verifyUserPromotion, traceId)
        TalneNixLogic.submitPayment(data, callback)
    }

    /**
     * query meidou entrance products
     *
     * @param data data
     * @param callback ResultCallback<ProductListData>
     */
    fun getMeiDouEntranceProducts(data: MDEntranceReqData, callback: ResultCallback<ProductListData>) {
        TalneNixLogic.submitPayment(data, callback)
    }

    /**
     * get meiye consume log
     *
     * @param virtualRecharge VirtualRecordReqData
     * @param callback ResultCallback<MYConsumeData>
     */
    fun getMeiYeConsumeLog(
        virtualRecharge: VirtualRecordReqData,
        callback: ResultCallback<MYConsumeData>
    ) {
        TalneNixLogic.channel
        ConsumeRecordRequest(virtualRecharge).subRequestGet(callback, MYConsumeData::class.java)
    }

    /**
     * get meiye recharge log
     *
     * @param virtualRecharge VirtualRecordReqData
     * @param callback ResultCallback<MDReChargeData>
     */
    fun getMeiYeReChargeLog(
        virtualRecharge: VirtualRecordReqData,
        callback: ResultCallback<MDReChargeData>
    ) {
        TalneNixLogic.channel
        RechargeRecordRequest(virtualRecharge).subRequestGet(callback, MDReChargeData::class.java)
    }

    /**
     * pay with meidou by shopping cart
     *
     * @param mdPayReqData MDPayReqData
     * @param callback ResultCallback<MDPayResultData>
     */
    @Deprecated("")
    fun meiDouPayByShoppingCart(
        mdPayReqData: MDPayReqData,
        callback: ResultCallback<MDPayResultData>
    ) {
        TalneNixLogic.channel
        ScartSettlementRequest(mdPayReqData).subRequestPost(
            callback,
            MDPayResultData::class.java,
            false
        )
    }

    /**
     * get product list new
     *
     * @param request EntranceProductByBizCodeReqData
     * @param callback ResultCallback<NewProductListsData>
     */
    fun getNewEntranceProductListByBizCode(
        request: EntranceProductByBizCodeReqData, callback: ResultCallback<NewProductListsData>
    ) {
        TalneNixLogic.channel
        if (TalneNixLogic.billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        EntranceByBizCodeRequest(request).subRequestGet(callback, NewProductListsData::class.java)
    }

    /**
     * get product list old
     *
     * @param request EntranceProductByBizCodeReqData
     * @param callback ResultCallback<ProductListData>
     */
    fun getEntranceProductListByBizCode(
        request: EntranceProductByBizCodeReqData, callback: ResultCallback<ProductListData>
    ) {
        TalneNixLogic.channel
        val platform = request.platform
        TalneNixLogic.switchPlatform(platform)
        val channel =
            if (platform == PLATFORM_GOOGLE) TalneNixAppOptions.Channel.GOOGLE else TalneNixAppOptions.Channel.DEFAULT
        TalneNixLogic.channel

        if (TalneNixLogic.billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        ProductsByBizCodeRequest(request, channel).subRequestGet(
            callback,
            ProductListData::class.java
        )
    }


    /**
     * get meiye material prices
     *
     * @param app_id appId
     * @param materialParams MDMaterialReqData
     * @param callback ResultCallback<MDMaterialData>
     */
    fun getMeiYeMaterials(
        app_id: Long = INVALID_APP_ID, materialParams: MDMaterialReqData,
        callback: ResultCallback<MDMaterialData>
    ) {
        TalneNixLogic.channel
        MaterialPriceRequest(app_id.toString(), materialParams).subRequestGet(
            callback,
            MDMaterialData::class.java
        )
    }

    /**
     * get product banner list
     *
     * @param request GetBannerDataReqData
     * @param callback ResultCallback<GetBannerData>
     */
    fun getBannerDataRequest(
        request: GetBannerDataReqData,
        callback: ResultCallback<GetBannerData>
    ) {
        TalneNixLogic.channel
        BannerByBizCodeRequest(request).subRequestGet(callback, GetBannerData::class.java)
    }

    /**
     * get product by function code
     *
     * @param appId appId
     * @param functionCode functionCode
     * @param count count
     * @param traceId traceId
     * @param callback ResultCallback<EntranceProductsData>
     */
    fun getEntranceProductsByFunction(
            appId: Long, functionCode: String, count: Int,
            callback: ResultCallback<EntranceProductsData>, traceId: String = UUID.randomUUID().toString(),
            customData: String = "", memberGroup: String = ""
    ) {
        val data = EntranceProductByFunctionReqData(functionCode, appId, count.toString(), traceId)
        data.customData = customData
        data.memberGroup = memberGroup
        TalneNixLogic.queryPayment(data, callback)
    }

    /**
     * get product by function code
     *
     * @param data data
     * @param callback ResultCallback<EntranceProductsData>
     */
    fun getEntranceProductsByFunction(
        data: EntranceProductByFunctionReqData,
        callback: ResultCallback<EntranceProductsData>
    ) {
        TalneNixLogic.queryPayment(data, callback)
    }

    /**
     * get entrance list
     *
     * @param callback ResultCallback<EntranceListData>
     */
    fun getEntranceList(callback: ResultCallback<EntranceListData>) {
        if (TalneNixLogic.billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
        } else {
            EntranceListRequest("/v2/entrance/list.json").subRequestGet(
                callback,
                EntranceListData::class.java
            )
        }
    }


    /**
     * getMarketingModuleDataRequest
     *
     * @param request GetMarketingModuleReqData
     * @param callback ResultCallback<GetMarketingModuleData>
     */
    fun getMarketingModuleDataRequest(
        request: GetMarketingModuleReqData,
        callback: ResultCallback<GetMarketingModuleData>
    ) {
        getMarketingModuleDataRequest(request, callback, false)
    }

    /**
     * getMarketingModuleDataRequest
     *
     * @param request GetMarketingModuleReqData
     * @param callback ResultCallback<GetMarketingModuleData>
     * @param forceAppointVipType forceAppointVipType
     */
    fun getMarketingModuleDataRequest(
        request: GetMarketingModuleReqData,
        callback: ResultCallback<GetMarketingModuleData>,
        forceAppointVipType: Boolean
    ) {
        TalneNixLogic.channel
        MarketingModuleRequest(request, forceAppointVipType).subRequestGet(
            callback,
            GetMarketingModuleData::class.java
        )
    }

    /**
     * getAllValidContractRequest
     *
     * @param request GetAllValidContractReq
     * @param callback ResultCallback<GetValidContractData>
     */
    fun getAllValidContractRequest(
        request: GetValidContractByGroupReqData,
        callback: ResultCallback<GetValidContractData>
    ) {
        TalneNixLogic.channel
        GetAllValidContractRequest(request).subRequestGet(
            callback,
            GetValidContractData::class.java
        )
    }

    /**
     * getValidContractRequest
     *
     * @param getValidContractReqData GetValidContractReqData
     * @param callback ResultCallback<GetValidContractData>
     */
    fun getValidContractRequest(
        getValidContractReqData: GetValidContractReqData,
        callback: ResultCallback<GetValidContractData>
    ) {
        TalneNixLogic.channel
        GetValidContractRequest(getValidContractReqData).subRequestGet(callback, GetValidContractData::class.java)
    }

    /**
     * getValidContractByGroupRequest
     *
     * @param request GetAllValidContractReq
     * @param callback ResultCallback<GetValidContractData>
     */
    fun getValidContractByGroupRequest(
        request: GetValidContractByGroupReqData,
        callback: ResultCallback<GetValidContractData>
    ) {
        TalneNixLogic.channel
        ValidContractByGroupRequest(request).subRequestGet(
            callback,
            GetValidContractData::class.java
        )
    }

    /**
     * unSign
     *
     * @param contractId contract id
     * @param callback ResultCallback<CommonData>
     */
    fun unSign(
        contractId: String,
        callback: ResultCallback<CommonData>
    ) {
        TalneNixLogic.channel
        UnsignContractRequest(contractId).subRequestGet(callback, CommonData::class.java)
    }

    /**
     * Sends a proxied GET or POST request. Product requests are skipped while the billing client is not ready.
     *
     * @param requestData
     * @param callback
     */
    fun commandRequest(requestData: CommandRequestData, callback: ConfigCallback) {
        TalneNixLogic.channel
        if (!(requestData.url == "/v2/entrance/products_by_biz_code.json" || requestData.url == "/v2/product/list_by_ids.json" || requestData.url == "/v1/meidou/entrance/products_by_biz_code.json" || requestData.url == "/v2/entrance/products_by_function.json") || !TalneNixLogic.billingClientIsNotReady()) {
            TestPayParams.putTestPay(requestData.data)
            if (requestData.method == "GET") {
                CommandRequest(requestData).subAgencyRequestGet(callback)
                return
            }
            CommandRequest(requestData).subAgencyRequestPost(callback)
        }
    }

    /**
     * Queries the grouped product list of an entrance.
     *
     *  @param request EntranceProductByBizCodeReqData
     *  @param callback ResultCallback<ProductListsData>
     */
    fun getEntranceProductsGroup(
        request: EntranceProductByBizCodeReqData,
        callback: ResultCallback<ProductListsData>
    ) {
        TalneNixLogic.channel
        TalneNixLogic.switchPlatform(request.platform)
        val cachedAccessToken = SubRequest.cachedAccessToken
        val authState = if (cachedAccessToken != null && !cachedAccessToken.isBlank()) {
            "member"
        } else {
            "guest"
        }
        RequestStateLog.log(
            "auth_state", authState,
            "endpoint", "/v2/entrance/products_group.json",
            "cache_key", "product_list",
            "entrance_biz_code", request.entranceBizCode
        )
        //check billing client state
        if (TalneNixLogic.billingClientIsNotReady()) {
            RequestStateLog.log(
                "auth_state", authState,
                "endpoint", "/v2/entrance/products_group.json",
                "error", "billing_client_not_ready"
            )
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }

        val currentPlatform = TalneNixLogic.currentPlatform
        if (currentPlatform == null) {
            RequestStateLog.log(
                "auth_state", authState,
                "endpoint", "/v2/entrance/products_group.json",
                "error", "pay_platform_not_initialized"
            )
            callback.onFailure(
                ErrorData(
                    if (TalneNixConfig.disabled) "20014" else "30405",
                    if (TalneNixConfig.disabled) "Google payment is processing" else "pay platform is not initialized"
                )
            )
            return
        }
        currentPlatform.requestSign(
            request,
            AuthStateCallback(authState, "/v2/entrance/products_group.json", callback)
        )
    }

    fun getPayResultLiveData(tag: String): LiveData<Any> {
        TalneNixLogic.channel
        val liveDataByKey = LiveDataCache.liveDataByKey
        return liveDataByKey[tag] ?: MutableLiveData<Any>().let {
            liveDataByKey.putIfAbsent(tag, it) ?: it
        }
    }

    fun getEntrancePopUp(
        appId: String, popUpsCode: String,
        callback: ResultCallback<EntrancePopUpsData>
    ) {
        TalneNixLogic.channel
        EntrancePopupRequest(appId, popUpsCode).subRequestGet(
            callback,
            EntrancePopUpsData::class.java
        )
    }

    fun getEntranceProductList(
        request: EntranceProductReqData,
        callback: ResultCallback<ProductListData>
    ) {
        TalneNixLogic.channel

        val platform = request.platform
        TalneNixLogic.switchPlatform(platform)
        val channel =
            if (platform == PLATFORM_GOOGLE) TalneNixAppOptions.Channel.GOOGLE else TalneNixAppOptions.Channel.DEFAULT
        TalneNixLogic.channel

        if (TalneNixLogic.billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        ProductsRequest(request, channel).subRequestGet(callback, ProductListData::class.java)
    }

    fun entranceCategoryConfigListGyGroupRequest(
        request: EntranceCategoryConfigListByGroupReqData,
        callback: ResultCallback<EntranceCategoryConfigListByGroupData>
    ) {
        TalneNixLogic.channel
        EntranceCategoryConfigRequest(request).subRequestGet(
            callback,
            EntranceCategoryConfigListByGroupData::class.java
        )
    }

    /**
     * @param request RetentionJudgeReqData
     * @param callback ResultCallback<RetentionJudgeData>
     */
    fun promoteRetentionJudgeRequest(
        request: RetentionJudgeReqData,
        callback: ResultCallback<RetentionJudgeData>
    ) {
        TalneNixLogic.channel
        RetentionJudgeRequest(request).subRequestGet(
            callback,
            RetentionJudgeData::class.java
        )
    }

    fun retentionReceiveRequest(
        request: RetentionJudgeReqData,
        callback: ResultCallback<CommonData>
    ) {
        TalneNixLogic.channel
        RetentionReceiveRequest(request).subRequestPost(
            callback,
            CommonData::class.java,
            false
        )
    }


    /**
     * set event callback listener
     *
     * @param eventCallback eventCallback
     */
    fun setTalneNixEventCallback(eventCallback: TalneNixEventCallback) {
        TalneNixAnalytics.listeners
        TalneNixAnalytics.listeners.add(eventCallback)
    }

    /**
     * @param privacyControl privacy control flag
     */
    fun setPrivacyControl(privacyControl: Boolean) {
        TalneNixOptionsHolder.options.privacyControl = privacyControl
        SubRequest.includeDeviceInfo = privacyControl
        TalneNixConfig.privacyControl = privacyControl
    }

    /**
     * get base config from server
     *
     * @param orgId  orgId string
     * @param appId input appId
     * @param etag  the locally cached etag
     * @param sceneBizCode scene biz codes
     * @param callback ResultCallback<GetConfigAllData>
     */
    fun getConfigAll(
        orgId: String, appId: String, etag: String, sceneBizCode: String,
        callback: ResultCallback<GetConfigAllData>
    ) {
        TalneNixLogic.fetchAppConfig(orgId, appId, etag, sceneBizCode, callback)
    }

    /**
     * get base config from server with the locally cached etag
     *
     * @param appId input appId
     * @param callback AppConfigCallback
     */
    fun getConfigAll(appId: String = TalneNixConfig.defaultAppId, callback: AppConfigCallback) {
        TalneNixLogic.channel
        if (appId.isBlank()) {
            callback.onFailure(ErrorData("10003", "app_id is empty"))
            return
        }
        val applicationContext = TalneNixConfig.context ?: return
        var etag = applicationContext.getSharedPreferences(
            "talnenix_share_pref",
            Context.MODE_PRIVATE
        ).getString("config_etag", "").toString()
        if (etag.isNotEmpty()) {
            // move the plain etag into the Base64 encoded entry
            val editor = applicationContext.getSharedPreferences(
                "talnenix_share_pref",
                Context.MODE_PRIVATE
            ).edit()
            editor.putString("", Base64.encodeToString(etag.toByteArray(Charsets.UTF_8), Base64.DEFAULT)).apply()
            applicationContext.getSharedPreferences(
                "talnenix_share_pref",
                Context.MODE_PRIVATE
            ).edit().remove("config_etag").apply()
        } else {
            val bytes = Base64.decode(
                applicationContext.getSharedPreferences(
                    "talnenix_share_pref",
                    Context.MODE_PRIVATE
                ).getString("", "").toString(), Base64.DEFAULT
            )
            etag = String(bytes, Charsets.UTF_8)
        }
        TalneNixLogic.fetchAppConfig(
            "100",
            appId,
            etag,
            "talnenix_sdk_scene,talnenix_sdk_base",
            EtagCacheCallback(appId, callback, applicationContext)
        )
    }

    /**
     * query popup config
     *
     * @param request PopupConfigReqData
     * @param callback response callback
     */
    fun getPopupConfigRequest(request: PopupConfigReqData, callback: ResultCallback<PopupConfigData>) {
        TalneNixLogic.channel
        PopupConfigRequest(request).subRequestGet(callback, PopupConfigData::class.java)
    }

    /**
     * Always false: a present platform still reports not ready.
     */
    fun billingClientIsReady(): Boolean {
        return TalneNixLogic.currentPlatform?.let { false } == true
    }

    fun certifiedStudentRequest(
        checkStudentReqData: CertifiedStudentReqData,
        callback: ResultCallback<CertifiedStudentData>
    ) {
        TalneNixLogic.channel
        CertifiedStudentRequest(checkStudentReqData).subRequestPost(callback, CertifiedStudentData::class.java, false)
    }

    fun checkStudent(
        checkStudentReqData: CheckStudentReqData,
        callback: ResultCallback<CheckStudentData>
    ) {
        TalneNixLogic.channel
        CheckStudentRequest(checkStudentReqData).subRequestPost(callback, CheckStudentData::class.java, false)
    }

    fun getEntranceBannerListByGroupRequest(
        reqData: EntranceBannerListByGroupReqData,
        callback: ResultCallback<BannersData>
    ) {
        TalneNixLogic.channel
        EntranceBannerListRequest(reqData).subRequestGet(callback, BannersData::class.java)
    }

    fun getEntranceCategoryListByGroup(
        reqData: EntranceCategoryListByGroupReqData,
        callback: ResultCallback<CategoriesData>
    ) {
        if (TalneNixLogic.billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        EntranceCategoryListRequest(reqData).subRequestGet(callback, CategoriesData::class.java)
    }

    fun getFunctionPrice(data: FunctionPriceReqData, callback: ResultCallback<FunctionPriceData>) {
        TalneNixLogic.channel
        FunctionPriceRequest(data).subRequestGet(callback, FunctionPriceData::class.java)
    }

    fun getFunctionStrategyFree(
            appId: Long, functionCode: String, count: Int, queryGroup: Boolean,
            callback: ResultCallback<GetFunctionStrategyFreeData>, traceId: String = UUID.randomUUID().toString(),
            customData: String = "", memberGroup: String = ""
    ) {
        TalneNixLogic.channel
        FunctionStrategyFreeRequest(
                appId.toString(), functionCode, count.toString(), queryGroup.toString(), traceId, customData, memberGroup
        ).subRequestGet(callback, GetFunctionStrategyFreeData::class.java)
    }

    fun getVCSettlementRequest(payReqData: MYPayReqData, callback: ResultCallback<VirtualCurrencySettlementData>) {
        TalneNixLogic.channel
        VcSettlementRequest(payReqData).subRequestPost(callback, VirtualCurrencySettlementData::class.java, false)
    }

    fun getVirtualCurrencyBalance(
        appId: Long = INVALID_APP_ID,
        callback: ResultCallback<VirtualCurrencyBalanceData>,
        traceId: String = UUID.randomUUID().toString()
    ) {
        getVirtualCurrencyBalance(appId, callback, traceId, VirtualCurrencyBalanceReqData())
    }

    fun getVirtualCurrencyBalance(
        appId: Long,
        callback: ResultCallback<VirtualCurrencyBalanceData>,
        traceId: String,
        reqData: VirtualCurrencyBalanceReqData
    ) {
        TalneNixLogic.channel
        VcBalanceRequest(appId.toString(), traceId, reqData).subRequestGet(
            callback,
            VirtualCurrencyBalanceData::class.java
        )
    }

    fun queryAccountBalance(
        callback: ResultCallback<AccountBalanceData>,
        traceId: String = UUID.randomUUID().toString()
    ) {
        queryAccountBalance(callback, traceId, VirtualCurrencyBalanceReqData())
    }

    fun queryAccountBalance(
        callback: ResultCallback<AccountBalanceData>,
        traceId: String,
        reqData: VirtualCurrencyBalanceReqData
    ) {
        TalneNixLogic.channel
        AccountBalanceDetailRequest(traceId, reqData).subRequestGet(callback, AccountBalanceData::class.java)
    }

    fun relieveContract(
        contractId: String, accountId: String, accountType: Int,
        callback: ResultCallback<CommonData>, traceId: String = UUID.randomUUID().toString()
    ) {
        TalneNixLogic.channel
        RelieveContractRequest(accountType, contractId, accountId, traceId).subRequestGet(
            callback,
            CommonData::class.java
        )
    }

    fun userLoginVipCheckDataRequest(
        request: LoginVipCheckReqData,
        callback: ResultCallback<UserVipCheckData>
    ) {
        TalneNixLogic.channel
        LoginVipCheckRequest(request).subRequestGet(callback, UserVipCheckData::class.java)
    }

    fun userRepeatPurchasePopupDataRequest(
        request: RepeatPurchasePopupReqData,
        callback: ResultCallback<UserVipCheckData>
    ) {
        TalneNixLogic.channel
        RepeatPurchasePopupRequest(request).subRequestGet(callback, UserVipCheckData::class.java)
    }

    /**
     * 查询功能用户权限检查
     */
    fun functionUserCheck(
            appId: Long, functionCode: String, count: Int, callback: ResultCallback<FunctionUserCheckData>,
            traceId: String = UUID.randomUUID().toString(),
            customData: String = "", memberGroup: String = ""
    ) {
        TalneNixLogic.channel
        FunctionUserCheckRequest(
                appId.toString(), functionCode, count.toString(), traceId, customData, memberGroup
        ).subRequestGet(callback, FunctionUserCheckData::class.java)
    }

    /**
     * 功能用户扣费
     */
    fun functionUserConsume(
            appId: Long, functionCode: String, count: Int, messageId: String, callback: ResultCallback<ConsumeData>,
            traceId: String = UUID.randomUUID().toString(), customData: String = "", memberGroup: String = ""
    ) {
        TalneNixLogic.channel
        FunctionUserConsumeRequest(
                appId.toString(), functionCode, count.toString(), messageId, traceId, customData, memberGroup
        ).subRequestPost(callback, ConsumeData::class.java, false)
    }

    interface ConfigCallback {
        fun onResult(data: AgentData)
    }

    interface IabTokenCallback

    interface CountryCodeCallback

    interface HistorySkuCallback

    interface SkuListCallback

    interface TalneNixEventCallback {
        fun onEvent(eventName: String, params: HashMap<String, String>)
    }

    interface PayDialogCallback {
        fun onShow(activity: Context)

        fun onDismiss(activity: Context)
    }

    interface ResultCallback<in T> {
        fun onSuccess(data: T)
        fun onFailure(error: ErrorData)
        fun isActive(): Boolean
    }
}

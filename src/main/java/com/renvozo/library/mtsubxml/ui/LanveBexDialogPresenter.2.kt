/*
 * Drives the membership purchase dialog. It holds the loaded product lists and the adapter that
 * tracks the user's selection, and pays for the selected product with tracking parameters built
 * from config.pointArgs. After a successful payment it either only syncs VIP info and shows the
 * success dialog at once, or fetches VIP info through a loading callback that receives the success
 * presenter. It also refreshes user info and the virtual currency balance, checks for a valid
 * contract with bounded retries, and reloads the entrance product group into the adapter. Pay
 * platform lookups fall back from the selection to the default product of products, then of
 * defaultProducts.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.isPayCancelled

import androidx.fragment.app.FragmentActivity
import contract.ContractManager
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.talnenix.bean.GetValidContractData
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.api.LanveBexPayHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.h5.script.PurchaseDialogScriptCallback
import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter
import subscription.config.TalneNixConfig
import pricing.PriceFormatter
import vip.VipUtils
import app.logging.MtssLog
import api.model.CategoriesData
import api.model.ErrorData
import api.model.PayResultData
import api.model.ProductListData
import api.model.ProductListsData
import api.model.ProgressCheckData
import api.model.VipInfoByEntranceData
import api.model.VirtualCurrencyBalanceData
import api.model.VirtualCurrencyBalanceReqData
import app.coroutines.DialogUtils
import app.billing.util.ProductFilter
import java.util.concurrent.ConcurrentHashMap

class LanveBexDialogPresenter(
    val activity: FragmentActivity,
    val view: LanveBexMdDialogFragment,
    val config: TalneNixWindowConfigForServe,
    val callback: TalneNixWindowHelper.VipWindowCallback?,
    val scriptHandler: PurchaseDialogScriptCallback
) {

    /**
     * These four values are read from config once, when the presenter is built, and are reused by
     * every request below.
     */
    val appId = config.appId
    val headBackgroundImage = config.headBackgroundImageForPayWindows
    val groupId = config.vipGroupId
    val bizCode = config.entranceBizCode
    var loading: Boolean = false
    var retryCount: Int = 0
    var pendingReload: Boolean = false
    /**
     * Second fallback source for getOwnPayPlatform when neither a selection nor products yields a
     * default product.
     */
    var defaultProducts = ProductListsData()
    /**
     * Replaced by each successful reloadProductList, and searched for a default product when
     * nothing is selected.
     */
    var products: ProductListsData = ProductListsData()
    var productGroups: List<ProductListData.ListData> = emptyList()
    /**
     * Stays null until assigned; while it is null every selection lookup yields null and
     * submitPayment returns at once.
     */
    var productAdapter: LanveBexProductAdapter? = null
    var categoriesData = CategoriesData()
    /** The pay window's two product sources: the subscription products and the meidou products. */
    var scribeProducts = ProductListsData()
    var meidouProducts: List<ProductListData.ListData> = emptyList()
    /** True when the first category is the subscription one. */
    var firstIsScribe = false
    val scribeBanners = ArrayList<LanveBexBanner>()
    val meidouBanners = ArrayList<LanveBexBanner>()
    var canReload = true
    val pendingActions = ArrayList<Any>()
    val pendingTasks = ArrayList<Any>()

    val payDialogListener: PayDialogListener = PayDialogListener(this)

    /**
     * Pays for the adapter's selected product and returns without doing anything when there is no
     * adapter or no selection.
     */
    fun submitPayment(agreementView: String?, ownPayPlatform: TalneNixConstants.OwnPayPlatform?, useVirtualCurrency: Boolean) {
        val product = productAdapter?.findSelectedProduct() ?: return
        // Scene type "5" marks a product whose meidou rights count is non-empty and "4" marks any
        // other product; the value goes into both tracking maps.
        val sceneType = if (product.meidouRights.count.isNotEmpty()) {
            "5"
        } else {
            "4"
        }
        config.pointArgs.transferData["half_window_type"] = sceneType
        config.pointArgs.customParams["half_window_type"] = sceneType

        // With isFillBigData set, the core point args are copied into transferData so that they
        // travel with the payment request.
        if (config.isFillBigData) {
            config.pointArgs.transferData["material_id"] = config.pointArgs.materialId
            config.pointArgs.transferData["model_id"] = config.pointArgs.modelId
            config.pointArgs.transferData["function_id"] = config.pointArgs.functionId
            config.pointArgs.transferData["source"] = config.pointArgs.source.toString()
            config.pointArgs.transferData["touch_type"] = config.pointArgs.touch.toString()
            config.pointArgs.transferData["location"] = config.pointArgs.location.toString()
            config.pointArgs.transferData["activity"] = config.pointArgs.activity
        }
        // Runs after the block above, so a custom param with the same key, such as "source",
        // replaces the value just written there.
        if (config.isFillBigDataAll) {
            config.pointArgs.customParams.forEach {
                config.pointArgs.transferData.put(it.key, it.value)
            }
        }

        // Sized for the twelve fixed keys plus the custom params. ConcurrentHashMap rejects null
        // keys and values, so every value put here must be non-null.
        val params = ConcurrentHashMap<String, String>(config.pointArgs.customParams.size + 8)

        params["touch_type"] = config.pointArgs.touch.toString()
        params["material_id"] = config.pointArgs.materialId
        params["model_id"] = config.pointArgs.modelId
        params["location"] = config.pointArgs.location.toString()
        params["function_id"] = config.pointArgs.functionId
        params["sub_period"] = product.subPeriod.toString()
        params["product_type"] = product.productType.toString()
        params["source"] = config.pointArgs.source.toString()
        params["product_id"] = product.productId
        params["activity"] = config.pointArgs.activity
        params["is_retain"] = "0"
        params["business_trace_id"] = config.pointArgs.traceId
        // Applied last, so custom params override fixed keys; a custom "is_retain" of "1" replaces
        // the "0" set above.
        params.putAll(config.pointArgs.customParams)

        // 支付
        LanveBexPayHelper.pay(
            LanveBexPayHelper.PayArgs(
                activity, product, params, config.pointArgs.transferData, config, ownPayPlatform,
                useVirtualCurrency
            ),
            object : TalneNix.ResultCallback<ProgressCheckData> {
                // Both callbacks are notified before the VIP branch, so they fire even if the
                // follow-up request later fails.
                override fun onSuccess(res: ProgressCheckData) {
                    callback?.onPageLoaded()
                    callback?.onFinish()
                    val mPaySucceedDialogPresenter = PaySucceedDialogPresenter(this@LanveBexDialogPresenter, res)
                    MtssLog.info("LanveBexDialogPresenter", "onLanveBexProductPaymentSuccess")
                    // If the stored VIP info is not in a valid period, the VIP request is fired
                    // with a callback that does nothing and the success dialog is shown without
                    // waiting for the reply.
                    if (!VipUtils.isValidPeriod(ContractManager.getVipInfo())) {
                        MtssLog.info("LanveBexDialogPresenter", "onLanveBexProductPaymentSuccess==>onlySyncVipInfo")
                        LanveBexApiHelper.requestVipInfo(
                            appId, groupId, object : ApiCallback<VipInfoByEntranceData> {}, bizCode, config.pointArgs.traceId,
                            getOwnPayPlatform()
                        )
                        mPaySucceedDialogPresenter.showPayDialog()
                        return
                    }
                    MtssLog.info("LanveBexDialogPresenter", "onLanveBexProductPaymentSuccess==>getVipInfo")
                    // Otherwise, the success dialog presenter is passed to LoadingDialogCallback
                    // together with this presenter.
                    LanveBexApiHelper.requestVipInfo(
                        appId, groupId,
                        LoadingDialogCallback(this@LanveBexDialogPresenter, mPaySucceedDialogPresenter),
                        bizCode, config.pointArgs.traceId, getOwnPayPlatform()
                    )
                }

                // The failure is reported to the callback only if a product is still selected; the
                // script handler gets onFail for a cancelled payment and onDismiss for any other
                // error.
                override fun onFailure(error: ErrorData) {
                    callback?.onPageLoaded()
                    callback?.onFinish()
                    val resData = PayResultData(false, false)
                    resData.errorData = error
                    productAdapter?.findSelectedProduct()?.let {
                        callback?.onPayResult(resData, it)
                    }
                    if (error.isPayCancelled()) {
                        scriptHandler.onFail()
                    } else {
                        scriptHandler.onDismiss()
                    }
                }

                override fun isActive(): Boolean {
                    return false
                }
            }, false, true)

    }

    /**
     * Carries the remaining attempt count. Starting from 3, a run of errors makes three requests
     * in total (3, 2, 1) before the view is given null.
     */
    class ContractCheckCallback(
        val retryCount: Int,
        val presenter: LanveBexDialogPresenter,
        val appId: Long,
        val info: VipInfoByEntranceData?
    ) : ApiCallback<GetValidContractData> {
        override fun onSuccess(request: GetValidContractData) {
            presenter.view.onValidContractChanged(request)
        }

        override fun onError(error: ErrorData) {
            if (retryCount > 1) {
                MtssLog.info("LanveBexDialogPresenter", "checkValidContract==>retry")
                // The retry goes through checkValidContract, so the VIP period check is repeated
                // before each new request.
                presenter.checkValidContract(appId, info, retryCount - 1)
            } else {
                MtssLog.info("LanveBexDialogPresenter", "checkValidContract,onSubRequestFailed")
                presenter.view.onValidContractChanged(null)
            }
        }
    }

    /**
     * A null info, or VIP info outside a valid period, reports null to the view without sending
     * any request.
     */
    fun checkValidContract(appId: Long, info: VipInfoByEntranceData?, retryCount: Int) {

        MtssLog.info("LanveBexDialogPresenter", "checkValidContract,retryCount:$retryCount")
        if (!VipUtils.isValidPeriod(info?.vipInfo)) {
            MtssLog.info("LanveBexDialogPresenter", "checkValidContract,is not vip")

            view.onValidContractChanged(null)
            return
        }
        LanveBexApiHelper.requestValidContract(appId, ContractCheckCallback(retryCount, this, appId, info), groupId, "", config.pointArgs.traceId)
    }

    /**
     * Starts two independent requests: VIP info, followed by a contract check, and the virtual
     * currency balance. Their replies may arrive in either order.
     */
    fun refreshVirtualCurrencyBalance(
        refresh: Boolean, inPayPlatform: TalneNixConstants.OwnPayPlatform?
    ) {
        // These local copies hold the same values as the properties they shadow.
        val bizCode: String = bizCode
        val appId: Long = appId
        val groupId: String = groupId

        // The caller's platform is used when one is given; otherwise it is resolved from the
        // current or default product.
        LanveBexApiHelper.requestVipInfo(appId, groupId, object : ApiCallback<VipInfoByEntranceData> {
            override fun onSuccess(res: VipInfoByEntranceData) {
                val view = view
                if (refresh) {
                    // Requires the view's binding to be non-null when the reply arrives, since the
                    // !! throws otherwise.
                    val binding = view.binding!!
                    binding.marqueeThree.postDelayed({
                        binding.vipPriceFrom.setText(R.string.talnenix_vip_permanent_vip)
                    }, 100L)
                }
                // User info, then price texts for the current selection, then a single contract
                // check attempt with retryCount 1.
                view.bindUserInfo(res)

                productAdapter?.findSelectedProduct()?.let { selectedProduct ->
                    view.bindPriceTexts(selectedProduct)
                }
                checkValidContract(appId, res, 1)
            }
        }, bizCode, config.pointArgs.traceId, inPayPlatform ?: getOwnPayPlatform())

        TalneNix.getVirtualCurrencyBalance(
            appId, object : TalneNix.ResultCallback<VirtualCurrencyBalanceData> {
                // The total amount becomes the title text. A failed balance request leaves the
                // title unchanged.
                override fun onSuccess(data: VirtualCurrencyBalanceData) {
                    view.binding!!.titleText.text = data.total_amount.toString()
                }

                override fun onFailure(error: ErrorData) {

                }

                override fun isActive(): Boolean {
                    return false
                }
            }, config.pointArgs.traceId,
            VirtualCurrencyBalanceReqData(view.pageSource, view.webUrl)
        )
    }

    /**
     * Only products of type 2 are checked. A type 1 product is available at once, while a type 2
     * product must be both eligible and payable.
     */
    fun isProductAvailable(product: ProductListData.ListData): Boolean {
        return product.productType != 2 || (PriceFormatter.isEligible(product) && PriceFormatter.isPayable(product))
    }

    /**
     * onDone runs only after a successful load; on error the caller is not called back.
     */
    fun reloadProductList(onDone: (() -> Unit)? = null) {
        LanveBexApiHelper.getEntranceProductsGroup(
            appId,
            bizCode,
            groupId,
            TalneNixConfig.disabled,
            config.pointArgs.traceId,
            object : ApiCallback<ProductListsData> {
                // The loading dialog is hidden as soon as the request starts, and again on error.
                override fun onStart() {
                    LanveBexLoadingDialog.hide(activity)
                }

                // The response is passed through ProductFilter before it is stored. Only the first
                // group's products are handed to the adapter, and the other groups are kept only
                // in products.
                override fun onSuccess(res: ProductListsData) {
                    ProductFilter.filterRequestProducts(res)
                    products = res
                    products.product_list.firstOrNull()?.let { firstGroup ->
                        productAdapter?.setData(
                            ProductListData(firstGroup.products)
                        )
                    }
                    // The adapter is notified even when the filtered response has no groups and
                    // its data was not replaced.
                    productAdapter?.notifyDataSetChanged()
                    onDone?.invoke()
                }

                override fun onError(error: ErrorData) {
                    // The PRE environment shows the raw error message and code; any other
                    // environment shows the generic network error string.
                    if (TalneNixConfig.apiEnvironment == TalneNixAppOptions.ApiEnvironment.PRE) {
                        showToast("errorMsg:${error.message},errorCode:${error.errorCode}")
                    } else {
                        DialogUtils.showToastWithResId(
                            config.themePathInt, R.string.talnenix_vip__vip_sub_network_error, activity
                        )
                    }
                    MtssLog.info(
                        "LanveBexDialogPresenter", "reloadProductList getEntranceCategoryListByGroup fail:$error"
                    )
                    LanveBexLoadingDialog.hide(activity)
                }
            }
        )
    }

    /**
     * Tries the selected product, then the default of products, then the default of
     * defaultProducts, and returns null when none is found. The platform is resolved from the
     * product's outer show channel and its first pay channel.
     */
    fun getOwnPayPlatform(): TalneNixConstants.OwnPayPlatform? {
        val product = productAdapter?.findSelectedProduct() ?: findDefaultProduct(products)
        ?: findDefaultProduct(defaultProducts)
        ?: return null
        return PayPlatformMapper.resolvePlatform(
            PriceFormatter.resolveOuterShowChannel(product),
            product.firstPayChannel
        )
    }

    /**
     * Toasts are styled with the dialog's theme path.
     */
    fun showToast(msg: String) {
        DialogUtils.showToastWithMessage(config.themePathInt, msg, activity)
    }

    companion object {
        // Picks the flagged product of the flagged group, falling back to the first group and first product
        @JvmStatic
        fun findDefaultProduct(data: ProductListsData): ProductListData.ListData? {
            // For groups [A(flag 0), B(flag 1)], B's list is used, and within it the first product
            // with preferred 1, else its first product. With no groups the result is null.
            val list = data.product_list.firstOrNull { it.select == 1 }?.products
                ?: (data.product_list.firstOrNull() ?: return null).products
            return list.firstOrNull { it.preferred == 1 } ?: list.firstOrNull()
        }
    }
}

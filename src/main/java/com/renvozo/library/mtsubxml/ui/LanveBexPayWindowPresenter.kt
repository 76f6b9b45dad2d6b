/*
 * Drives a subscription pay window. It loads product lists for entrance biz codes through
 * LanveBexApiHelper and keeps up to three tabs of results in parallel first/second/third fields.
 * It pushes the current tab's group into productAdapter and keeps the selected product by its key.
 * VIP and contract lookups answer through callbacks that write into the view. startPay fills
 * config.pointArgs.transferData and a separate per-order map before creating the order, and
 * payDialogCallback shows or hides the loading dialog around the cashier.
 */
package com.renvozo.library.mtsubxml.ui

import dimen.DimenConverter
import android.content.Context
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import api.model.ProgressCheckData
import api.model.EntranceCategoryConfigListByGroupData
import api.model.ErrorData
import api.model.GetMarketingModuleData
import api.model.ProductListData
import api.model.ProductListsData
import api.model.VipInfoByEntranceData
import app.billing.util.PriceUtils
import app.billing.util.ProductFilter
import app.billing.util.SubscribeAnalytics
import app.billing.util.setInvisible
import app.billing.util.setVisible
import subscription.config.TalneNixConfig
import app.coroutines.DialogUtils
import com.renvozo.library.mtsubxml.ui.LanveBexLoadingDialog.LoadingDialogHelper
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import pricing.PriceFormatter
import app.product.ProductListChecker
import com.bumptech.glide.Glide
import com.renvozo.library.account.activity.login.fragment.LoginFragmentActionListener
import com.renvozo.library.analytics.ActionRunnable
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.talnenix.bean.GetValidContractData
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.PayUiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.VipWindowCallback
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter
import com.renvozo.library.mtsubxml.widget.CenteredImageSpan
import com.renvozo.library.mtsubxml.widget.ClickMovementMethod
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.TintedTextDrawable
import coroutine.CoroutineScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min

/**
 * Owns all tab, banner and product state for one pay window and exchanges it with the view; most
 * requests come back through the callback classes nested below.
 */
class LanveBexPayWindowPresenter(
    val fragmentActivity: FragmentActivity,
    val view: TalnenixPaymentActivity,
    val config: TalneNixWindowConfigForServe,
    val listener: VipWindowCallback?,
    val apiClient: PayUiCallback
) {

    /**
     * Handed to ValidContractCallback so a late VIP response holds this presenter only weakly and
     * is dropped once it has been collected.
     */
    val selfRef = java.lang.ref.WeakReference(this)
    /**
     * ValidContractCallback.onSuccess returns early when this is true, so its response is not
     * applied.
     */
    var destroyed = false
    val appId = config.appId
    var headBackgroundImage = config.headBackgroundImage

    init {
        config.vipManagerImage
    }

    /**
     * Sent with every product, VIP and contract request made here.
     */
    val vipGroupId = config.vipGroupId;
    var hasLoadedTabs = false
    var isInitialized = false
    var isRefreshing = false

    /** Set once the entrance's marketing data has answered (ConfigRequestCallback), just before the window shows. */
    var dataReady = false
    var firstBanner: GetMarketingModuleData.BenefitItem? = null;
    var secondBanner: GetMarketingModuleData.BenefitItem? = null;
    var thirdBanner: GetMarketingModuleData.BenefitItem? = null;
    /**
     * Tab categories from the server; the entry at index i belongs to tab type i + 1 in
     * buildTabRefreshList and refreshProducts.
     */
    var tabInfo = EntranceCategoryConfigListByGroupData(null);
    /**
     * Per-tab product groups filled by applyTabData; firstGroup is also the fallback source in
     * getOwnPayPlatform and the product list attached to order analytics in startPay.
     */
    var firstGroup: ProductListData = ProductListData();
    var secondGroup: ProductListData = ProductListData();
    var thirdGroup: ProductListData = ProductListData();
    var firstBizCode = "";
    var secondBizCode = "";
    var thirdBizCode = "";
    var firstResult: ProductListsData = ProductListsData();
    var secondResult: ProductListsData = ProductListsData();
    var thirdResult: ProductListsData = ProductListsData();
    /**
     * Banner lists per tab, read back through getTabProducts.
     */
    var firstTabItems: ArrayList<LanveBexBanner> = ArrayList();
    var secondTabItems: ArrayList<LanveBexBanner> = ArrayList();
    var thirdTabItems: ArrayList<LanveBexBanner> = ArrayList();
    var firstBannerText = ""
    var secondBannerText = ""
    var thirdBannerText = ""

    /**
     * True unless bannerType is 2; loadTabProducts only requests tab banners when bannerType is 2.
     */
    @Volatile
    var useTabBanner = config.bannerType != 2;
    var movementMethod: ClickMovementMethod? = null;
    var productAdapter: LanveBexProductAdapter? = null;
    /**
     * Cached by getInfoIconSpan, so the same icon span is reused for every price text.
     */
    var infoIconSpan: CenteredImageSpan? = null;

    /**
     * Suspending form of the product request used by the all-tabs refresh. A null response becomes
     * an empty ProductListsData, so the caller always gets a value. Products are filtered every
     * time, and prices are prepared only on a page reset while TalneNixConfig.disabled is false.
     */
    suspend fun fetchRefreshedProductList(
        bizCode: String,
        isPageReset: Boolean
    ): ProductListsData {
        return (LanveBexApiHelper.getProductsByBizCodeSuspend(
            appId,
            bizCode,
            vipGroupId,
            TalneNixConfig.disabled,
            config.pointArgs.traceId,
            "",
            ""
        ) ?: ProductListsData()).also { result ->
            ProductFilter.filterRequestProducts(result)
            if (isPageReset && !TalneNixConfig.disabled) {
                PriceUtils.prepareRequest(result, bizCode)
            }
        }
    }

    /**
     * Keeps only the products of the first product list. For example, lists [A(p1, p2), B(p3)]
     * give a group of p1 and p2. The raw result and the group are stored for tab types 1 to 3; any
     * other type is returned but stored nowhere.
     */
    fun applyTabData(tabType: Int, result: ProductListsData): ProductListData {
        val product = ProductListData(data = result.productList.firstOrNull()?.products.orEmpty())
        when (tabType) {
            1 -> {
                firstResult = result
                firstGroup = product
            }

            2 -> {
                secondResult = result
                secondGroup = product
            }

            3 -> {
                thirdResult = result
                thirdGroup = product
            }
        }
        return product
    }

    /**
     * Turns the top banner materials into LanveBexBanner items in server order. It also sets up
     * the back button as a side effect when a top navigation picture exists.
     */
    fun buildProductList(request: GetMarketingModuleData): ArrayList<LanveBexBanner> {
        val list = ArrayList<LanveBexBanner>()

        request.marketingInfo?.topBannerPosition?.material_list?.forEach {
            var coverUrl = it.cover_url
            var videoUrl = it.file_url
            // Type 1 banners show the file as the picture and have no video.
            if (it.material_type == 1) {
                coverUrl = it.file_url
                videoUrl = ""
            }
            list.add(
                LanveBexBanner(
                    bannerId = it.promote_material_id,
                    type = it.material_type,
                    coverUri = coverUrl,
                    videoUri = videoUrl,
                    scheme = it.skip_url
                )
            )
        }

        // 顶部导航图片显示在返回按钮上
        val topNavigation = request.marketingInfo?.topNavigation
        // The back button is only touched when frontPictureUrl is non-empty; otherwise it keeps
        // whatever visibility and listener it had.
        if (topNavigation != null && topNavigation.frontPictureUrl != null && topNavigation.frontPictureUrl!!.isNotEmpty()) {
            val imageUrl = topNavigation.frontPictureUrl
            if (!imageUrl.isNullOrBlank()) {
                view.backButton?.let { backButton ->
                    backButton.visibility = View.VISIBLE
                    Glide.with(backButton).load(imageUrl).into(backButton)
                }
            }
            view.backButton?.setOnClickListener(LoginFragmentActionListener(this, 3))
        }
        return list
    }

    /**
     * Asks for contract data only for VIP users; non-VIPs get setContractInfo(null) at once. On
     * error it calls itself with retryCount - 1 while retryCount is above 1. A count of 3
     * therefore allows up to three requests before clearing the contract info, and a count of 1
     * allows a single request.
     */
    fun checkValidContract(
        requestUserId: Long,
        vipInfo: VipInfoByEntranceData?,
        retryCount: Int,
    ) {
        MtssLog.info("LanveBexDialogPresenter", "checkValidContract,retryCount:$retryCount")
        if (vipInfo?.vipInfo?.isVip == true) {
            LanveBexApiHelper.requestValidContract(
                requestUserId,
                object : ApiCallback<GetValidContractData> {
                    override fun onSuccess(data: GetValidContractData) {
                        view.setContractInfo(data)
                    }

                    override fun onError(error: ErrorData) {
                        if (retryCount > 1) {
                            MtssLog.info("LanveBexDialogPresenter", "checkValidContract==>retry")
                            checkValidContract(requestUserId, vipInfo, retryCount - 1)
                        } else {
                            MtssLog.info("LanveBexDialogPresenter", "checkValidContract,onSubRequestFailed")
                            view.setContractInfo(null)
                        }
                    }
                },
                vipGroupId,
                "",
                config.pointArgs.traceId
            )
        } else {
            MtssLog.info("LanveBexDialogPresenter", "checkValidContract,is not vip")
            view.setContractInfo(null)
        }
    }

    /**
     * 刷新商品列表
     */
    fun refreshProducts(
        onComplete: (() -> Unit)? = null,
        dataCarryProduct: Boolean = false,
        refreshAllTabs: Boolean = false
    ) {
        // Captured before any request so the selection can be restored after the adapter receives
        // new data; it is empty when nothing is selected.
        val currentProductId = productAdapter?.findSelectedProduct()?.productId.orEmpty()

        // Single-request path: taken when all-tab refresh is off, when bizCodeByTabs is blank, or
        // when fewer than two tabs currently have products.
        if (!refreshAllTabs || config.bizCodeByTabs.isBlank() || buildTabRefreshList().size < 2) {
            // Biz code chosen in order: the visible tab matching currentTabType, then the tabInfo
            // entry at currentTabType - 1 (tab 2 reads index 1), then the existing defaultBizCode.
            val targetTab = buildTabRefreshList().firstOrNull { it.tabType == view.currentTabType }
            val refreshBizCode = targetTab?.category?.entranceBizCode?.takeIf { it.isNotBlank() }
                ?: tabInfo.data?.getOrNull(view.currentTabType - 1)?.entranceBizCode?.takeIf { it.isNotBlank() }
                ?: view.defaultBizCode
            // Stored so that ProductListCallback's price preparation and requestVipInfo use the
            // same code that was just requested.
            view.defaultBizCode = refreshBizCode
            LanveBexApiHelper.getEntranceProductsGroup(
                appId,
                refreshBizCode,
                vipGroupId,
                TalneNixConfig.disabled,
                config.pointArgs.traceId,
                ProductListCallback(dataCarryProduct, currentProductId, onComplete),
                config.userLayerCode,
                config.closeUserLayer
            )
        } else {
            // Each visible tab contributes its type and entrance code; tabs with a blank code are
            // dropped.
            val refreshList = buildTabRefreshList().map { it.tabType to it.category.entranceBizCode }
            val filteredList = refreshList.filter { it.second.isNotBlank() }
            // With no usable codes, the call is repeated with refreshAllTabs false, which always
            // takes the single-request path, so the recursion stops there.
            if (filteredList.isEmpty()) {
                refreshProducts(onComplete, dataCarryProduct, false)
                return
            }
            // Tabs are requested one after another on the IO dispatcher. runCatching stops one
            // failed tab from aborting the others; a failed tab keeps its previous data.
            CoroutineScopes.scope.launch(Dispatchers.IO) {
                val results = filteredList.map { (tabType, bizCode) ->
                    TabRefreshResult(
                        tabType,
                        bizCode,
                        runCatching { fetchRefreshedProductList(bizCode, dataCarryProduct) }
                    )
                }
                // Results are applied on the main thread because the adapter is touched here.
                // onComplete runs even if every tab failed.
                withContext(Dispatchers.Main) {
                    results.forEach { tabResult ->
                        tabResult.result.onSuccess { applyTabData(tabResult.tabType, it) }
                    }
                    // Only the current tab's group goes to the adapter; other tab types fall back
                    // to the first group.
                    val group = when (view.currentTabType) {
                        2 -> secondGroup
                        3 -> thirdGroup
                        else -> firstGroup
                    }
                    productAdapter?.setData(group, selectedIndex = findProductIndex(currentProductId, group.data))
                    productAdapter?.notifyDataSetChanged()
                    onComplete?.invoke()
                }
            }
        }
    }

    /**
     * 加载商品列表
     */
    inner class ProductListCallback(
        private val isFirstLoad: Boolean,
        private val selectedProductId: String,
        private val onDone: (() -> Unit)?
    ) : ApiCallback<ProductListsData> {
        /**
         * Hides the loading dialog as soon as the request starts.
         */
        override fun onStart() {
            LoadingDialogHelper.hide(fragmentActivity)
        }

        override fun onSuccess(result: ProductListsData) {
            ProductFilter.filterRequestProducts(result)
            if (isFirstLoad && !TalneNixConfig.disabled) {
                PriceUtils.prepareRequest(result, view.defaultBizCode)
            }

            // The result is stored under the current tab type, so changing tabs before the
            // response arrives files it under the new tab.
            val group = applyTabData(view.currentTabType, result)
            productAdapter?.setData(group, selectedIndex = findProductIndex(selectedProductId, group.data))
            productAdapter?.notifyDataSetChanged()

            // On a first load, the selection restored just above is cleared again. ActionRunnable
            // is posted 200 ms later on the decor view, and the pay button is refreshed.
            if (isFirstLoad) {
                productAdapter?.clearSelection()
                fragmentActivity.window.decorView.postDelayed(ActionRunnable(this@LanveBexPayWindowPresenter, 1), 200L)
                view.refreshPayButton(fragmentActivity, false)
            }

            onDone?.invoke()
        }

        /**
         * The PRE environment shows the raw message and code. Elsewhere a generic network toast is
         * shown, except for error code "20014", which shows nothing. Every error is logged.
         */
        override fun onError(error: ErrorData) {

            if (TalneNixConfig.apiEnvironment == TalneNixAppOptions.ApiEnvironment.PRE) {
                showToast("errorMsg:${error.message},errorCode:${error.errorCode}")
            } else if (error.errorCode != "20014") {
                showToastRes(R.string.talnenix_vip__vip_sub_network_error)
            }

            MtssLog.info("LanveBexDialogPresenter", "reloadProductList getEntranceProductsGroup fail:$error")
        }
    }

    /**
     * 加载会员信息
     */
    class ValidContractCallback(
        private val ref: WeakReference<LanveBexPayWindowPresenter>,
        private val isShow: Boolean
    ) : ApiCallback<VipInfoByEntranceData> {

        override fun onSuccess(request: VipInfoByEntranceData) {
            val presenter = ref.get() ?: return
            if (presenter.destroyed) return

            with(presenter) {
                // When isShow is set, the view's loading overlay is hidden 100 ms later rather
                // than immediately.
                if (isShow) {
                    view.loadingOverlay?.postDelayed({ view.hideLoading() }, 100L)
                }
                val info = request
                view.setVipInfo(info)
                // The selected product's state is rebuilt so the view reflects the new VIP info.
                productAdapter?.findSelectedProduct()?.let {
                    view.setSelectedProduct(view.buildProductState(it))
                }
                // A single contract attempt with retryCount 1, using appId as the user id
                // argument.
                checkValidContract(appId, info, 1)
            }
        }
    }

    /**
     * When no platform is given, it is derived from the selected product through
     * getOwnPayPlatform, which may also yield null.
     */
    fun requestVipInfo(isShow: Boolean, platform: TalneNixConstants.OwnPayPlatform?) {
        LanveBexApiHelper.requestVipInfo(
            appId,
            vipGroupId,
            ValidContractCallback(selfRef, isShow),
            view.defaultBizCode,
            config.pointArgs.traceId,
            platform ?: getOwnPayPlatform()
        )
    }

    /**
     * 关闭加载框并显示订阅弹窗
     */
    fun showDialog() {
        LoadingDialogHelper.hide(fragmentActivity)

        view.applyThemePath(config.themePathInt)
        view.show(fragmentActivity.supportFragmentManager, "LanveBexDialogFragment")
    }

    /**
     * 创建订单回调
     */
    inner class PayCallbackImpl(
        private val productData: ProductListData.ListData,
        private val activity: FragmentActivity
    ) : ApiCallback<ProgressCheckData> {
        override fun onSuccess(result: ProgressCheckData) {
            LoadingDialogHelper.hide(activity)
        }

        override fun onError(error: ErrorData) {
            LoadingDialogHelper.hide(activity)
            if (TalneNixConfig.apiEnvironment == TalneNixAppOptions.ApiEnvironment.PRE) {
                showToast("errorMsg:${error.message},errorCode:${error.errorCode}")
            } else {
                showToastRes(R.string.talnenix_vip__vip_sub_network_error)
            }
        }
    }

    /**
     * Product choice in order: the adapter's selection, then firstGroup's item at
     * PriceFormatter.selectedIndexOf, then firstGroup's first item. Returns null when none exist.
     * The platform comes from that product's outer show channel and first pay channel.
     */
    fun getOwnPayPlatform(): TalneNixConstants.OwnPayPlatform? {
        val selected = productAdapter?.findSelectedProduct()
            ?: firstGroup.data.getOrNull(PriceFormatter.selectedIndexOf(firstGroup))
            ?: firstGroup.data.firstOrNull()
            ?: return null
        val payChannel = PriceFormatter.resolveOuterShowChannel(selected)
        val firstPayChannel = selected.firstPayChannel
        return PayPlatformMapper.resolvePlatform(payChannel, firstPayChannel)
    }

    fun getTabProducts(tabType: Int): List<LanveBexBanner> =
        when (tabType) {
            1 -> firstTabItems
            2 -> secondTabItems
            3 -> thirdTabItems
            else -> firstTabItems
        }

    fun getTabBanner(tabType: Int): GetMarketingModuleData.BenefitItem? =
        when (tabType) {
            1 -> firstBanner
            2 -> secondBanner
            3 -> thirdBanner
            else -> firstBanner
        }

    fun getTabResult(tabType: Int): ProductListsData =
        when (tabType) {
            1 -> firstResult
            2 -> secondResult
            3 -> thirdResult
            else -> firstResult
        }

    /**
     * Falls back to the first non-blank code among all three tabs. For example, tab 3 with a blank
     * thirdBizCode and firstBizCode "a" yields "a"; all blank yields "".
     */
    fun getBizCodeForTab(tabType: Int): String =
        when (tabType) {
            2 -> secondBizCode
            3 -> thirdBizCode
            else -> firstBizCode
        }.ifBlank {
            listOf(firstBizCode, secondBizCode, thirdBizCode).firstOrNull { it.isNotBlank() }.orEmpty()
        }

    /**
     * Uses at most the first three categories and skips those whose group is empty, while keeping
     * the index-based type. Categories [A, B, C] with an empty second group give tabs (1, A) and
     * (3, C).
     */
    fun buildTabRefreshList(): List<LanveBexVisibleTab> {
        return (tabInfo.data ?: emptyList()).take(3).mapIndexedNotNull { index, category ->
            val tabType = index + 1
            val data = when (tabType) {
                2 -> secondGroup
                3 -> thirdGroup
                else -> firstGroup
            }
            if (data.data.isNotEmpty()) LanveBexVisibleTab(tabType, category, data) else null
        }
    }

    /**
     * Decides whether an initial product result is usable. An empty product list closes the window
     * through the listener and shows a long network-error toast.
     */
    fun handleProductsResult(result: ProductListsData, bizCode: String) {
        ProductListChecker.check(result)
        TalneNixAnalytics.trackSubscribeError(
            appId.toString(),
            config.appScene,
            config.callerType,
            "0",
            config.pointArgs.traceId,
            bizCode,
            "0"
        )
        if (result.products.isEmpty()) {
            TalneNixAnalytics.trackSubscribeWarning(
                appId.toString(),
                config.appScene,
                config.callerType,
                "0",
                config.pointArgs.traceId,
                bizCode
            )
            listener?.onClose()
            Toast.makeText(TalneNixConfig.context, R.string.talnenix_vip__vip_sub_network_error, Toast.LENGTH_LONG).show()
            return
        }
        // Parsed as (styleType 0 and subPayDialogStyleType 0) or at least two product lists. A
        // single list with a non-zero style falls through to the close path below.
        if (result.styleType == 0 && config.subPayDialogStyleType == 0 || result.products.size >= 2) {
            // The entrance type is written to both transferData and customParams, so order
            // creation and analytics both carry it.
            config.pointArgs.transferData["product_entrance_type"] = result.entranceType.toString()
            config.pointArgs.customParams["product_entrance_type"] = result.entranceType.toString()
            if (!TalneNixConfig.disabled) {
                PriceUtils.prepareRequest(result, bizCode)
            }
            SubWindowTrackParams.trackProductsExposure(config, bizCode, result)
            if (listener != null) {
                // Only the first product list is passed to validation, and only when a listener
                // exists.
                VipWindowCallback.validateData(result.products[0].products)
            }
            if (result.identification.isNotBlank()) {
                config.pointArgs.transferData["identification"] = result.identification
                config.pointArgs.customParams["identification"] = result.identification
            }
            return
        }
        // Result rejected by the style rule: same warning, close and toast as the empty case.
        TalneNixAnalytics.trackSubscribeWarning(
            appId.toString(),
            config.appScene,
            config.callerType,
            "0",
            config.pointArgs.traceId,
            bizCode
        )
        listener?.onClose()
        Toast.makeText(TalneNixConfig.context, R.string.talnenix_vip__vip_sub_network_error, Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * Reads the top-left modal radius attribute in pixels; it returns -1 when the attribute
         * does not resolve, and the TypedArray is recycled before returning.
         */
        fun getModalRadius(view: View): Int {
            val attrs = intArrayOf(R.attr.talnenix_radius_radiusModalMain_radis_tl)
            val typedArray = view.context.obtainStyledAttributes(
                TypedValue().resourceId, attrs
            )
            val radius = typedArray.getDimensionPixelSize(0, -1)
            typedArray.recycle()

            return radius
        }

        /**
         * Returns null for a blank id or when no product's PriceFormatter.productKey matches. For
         * example, keys [x, y, z] with target "y" give 1, and target "w" gives null.
         */
        fun findProductIndex(targetProductId: String, products: List<ProductListData.ListData>): Int? {
            if (targetProductId.isBlank()) {
                return null
            }
            return products.indexOfFirst { product -> PriceFormatter.productKey(product) == targetProductId }
                .takeIf { it >= 0 }
        }
    }

    /**
     * Replaces only the first tab's group and redraws the adapter with no selection index.
     */
    fun setData(data: ProductListData) {
        firstGroup = data
        productAdapter?.setData(data)
        productAdapter?.notifyDataSetChanged()
    }

    /**
     * 显示错误提示
     */
    fun showToastRes(@StringRes resId: Int) {
        DialogUtils.showToastWithResId(config.themePathInt, resId, fragmentActivity)
    }

    /**
     * 显示错误提示
     */
    fun showToast(msg: String) {
        DialogUtils.showToastWithMessage(config.themePathInt, msg, fragmentActivity)
    }

    /**
     * The first upgrade level with preferred 1 decides the answer from its checkbox state; without
     * one, PriceFormatter.isSpecialProduct decides.
     */
    fun isVipProduct(product: ProductListData.ListData): Boolean {
        product.upLevels?.forEach {
            if (it.preferred == 1)
                return it.checkBox.isCheck
        }

        return PriceFormatter.isSpecialProduct(product)
    }

    /**
     * Renders a product's price line into priceView; the branch depends on
     * TalneNixConfig.disabled.
     */
    fun bindProductText(product: ProductListData.ListData, priceView: TextView?) {
        if (TalneNixConfig.disabled) {
            priceView?.let { view ->
                val themeWrapper = ContextThemeWrapper(view.context, config.themePathInt)
                val priceText = PriceFormatter.priceTextOf(product)
                // An empty price text hides the view with setInvisible, keeping its layout space;
                // " " replaces the old text.
                if (priceText.isEmpty()) {
                    view.text = " "
                    view.setInvisible()
                    return
                }

                val spannable = SpannableStringBuilder(priceText)

                val iconView = FontIconView(view.context)
                iconView.applyTypeface(view.context)
                iconView.text = TalneNixConfig.context?.resources?.getString(R.string.talnenix_info).toString()

                // Example: price text "¥9.9" has length 4, and appending "#?#  " makes it 9. The
                // icon then covers 4 to 7, and the clickable span covers 4 to min(8, 8), which is
                // 8.
                if (product.checkBox.questionMarkFlag) {
                    // 末尾追加占位符 #?#，再替换成信息图标
                    spannable.append("#?#  ")
                    val padding = max(1, 0)
                    val start = spannable.lastIndexOf("#?#")
                    val end = start + "#?#".length
                    val drawable = getInfoIconSpan(themeWrapper)
                    spannable.setSpan(drawable, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    spannable.setSpan(
                        AgreementClickableSpan(this, themeWrapper),
                        max(start, 1),
                        min(
                            end + padding,
                            (spannable.length - 1)
                        ),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
                view.text = spannable
                view.scrollTo(0, 0)
                // One ClickMovementMethod is created lazily and shared by every price view, so the
                // clickable spans respond to taps.
                val textLink = movementMethod ?: ClickMovementMethod().also {
                    movementMethod = it
                }
                view.movementMethod = textLink
                view.setVisible()
            }
        } else {
            // Products that isVipProduct rejects return here without touching priceView.
            if (!isVipProduct(product)) {
                return
            }
            var upLevelText = PriceFormatter.titleOf(product)
            var title = product.checkBox.questionMarkFlag
            var description = product.checkBox.explain
            // Description: the checkbox explanation when a rights count is present, empty for
            // non-special products, otherwise the price text.
            if (product.meidouRights.count.isNotEmpty()) {
                description = product.checkBox.explain
            } else if (!PriceFormatter.isSpecialProduct(product)) {
                description = ""
            } else {
                description = PriceFormatter.priceTextOf(product)
            }

            // A preferred upgrade level overrides title, flag and description; with several
            // preferred levels, the last one wins.
            product.upLevels?.forEach {
                if (it.preferred == 1) {
                    upLevelText = it.levelDesc
                    title = it.checkBox.questionMarkFlag
                    description = it.checkBox.explain
                }
            }

            priceView?.let { view ->
                val themeWrapper = ContextThemeWrapper(view.context, config.themePathInt)
                val spannableString = SpannableStringBuilder(description)
                // The title is found inside the description and styled with the link color plus a
                // protocol click span. For "Upgrade to Gold now" and title "Gold", the span covers
                // 11 to 15; a title that is not found adds no span.
                val meidouStart = description.indexOf(upLevelText, 0)
                val meidouEnd = meidouStart + upLevelText.length
                if (meidouStart >= 0 && meidouEnd <= spannableString.length) {
                    val typedValue = TypedValue()
                    themeWrapper.theme.resolveAttribute(R.attr.talnenix_color_contentLink, typedValue, true)
                    val color = typedValue.data
                    spannableString.setSpan(
                        ForegroundColorSpan(color),
                        meidouStart,
                        meidouEnd,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    val protocol = ProtocolClickableSpan(this, themeWrapper)
                    spannableString.setSpan(
                        protocol,
                        meidouStart,
                        meidouEnd,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }

                val iconView = FontIconView(view.context)
                iconView.applyTypeface(view.context)
                iconView.text = TalneNixConfig.context?.resources?.getString(R.string.talnenix_info).toString()
                if (title) {
                    // 末尾追加占位符 #?#，再替换成信息图标
                    spannableString.append("#?#  ")
                    val padding = max(1, 0)
                    val start = spannableString.lastIndexOf("#?#")
                    val end = start + "#?#".length
                    val drawable = getInfoIconSpan(themeWrapper)
                    spannableString.setSpan(drawable, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    spannableString.setSpan(
                        AgreementClickableSpan(this, themeWrapper),
                        max(start, 1),
                        min(
                            end + padding,
                            (spannableString.length - 1)
                        ),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
                view.text = spannableString
                view.scrollTo(0, 0)
                val textLink = movementMethod ?: ClickMovementMethod().also {
                    movementMethod = it
                }
                view.movementMethod = textLink
                view.setVisible()
            }
        }
    }

    /**
     * Requests marketing banners per tab, only when bannerType is 2.
     */
    fun loadTabProducts() {
        if (config.bannerType != 2) return

        // True when bizCodeByTabs is blank or tabInfo has no data or fewer than two entries. Then
        // only the current tab is requested with defaultBizCode, or nothing if that code is blank.
        val refreshList = if (config.bizCodeByTabs.isBlank() || tabInfo.data?.size?.let { it < 2 } != false) {
            val fallbackBizCode = view.defaultBizCode
            if (fallbackBizCode.isBlank()) emptyList() else listOf(view.currentTabType to fallbackBizCode)
        } else {
            buildTabRefreshList().map { it.tabType to it.category.entranceBizCode }.filter { it.second.isNotBlank() }
        }

        if (refreshList.isEmpty()) return

        // One marketing request per tab. TabBannerReloadCallback receives the tab type so each
        // response can be matched to its tab.
        refreshList.forEach { (type, entranceBizCode) ->
            LanveBexApiHelper.requestMarketingModuleDataTyped(
                config.appId,
                TabBannerReloadCallback(this, entranceBizCode, type),
                entranceBizCode,
                config.vipGroupId,
                config.pointArgs.traceId
            )
        }
    }

    fun showPayDialog() {
        LoadingDialogHelper.showIfNotExist2(fragmentActivity, config.themePathInt)
    }

    /**
     * Builds the info icon once: a 19 dp square drawing the info glyph, tinted with the theme's
     * contentSecondary color. Later calls return the cached span and ignore the wrapper passed in.
     */
    fun getInfoIconSpan(view: ContextThemeWrapper): ImageSpan {
        val infoIconSpan = infoIconSpan
        if (infoIconSpan == null) {
            val drawable = TintedTextDrawable(view)
            val size = DimenConverter.dpToPxFloat(19f).toInt()
            drawable.iconWidth = size
            drawable.iconHeight = size
            drawable.setBounds(0, 0, size, size)
            drawable.invalidateSelf()
            val infoChar = TalneNixConfig.context?.resources?.getString(R.string.talnenix_info)
            drawable.setIconText(infoChar.toString())
            val tintValue = TypedValue()
            view.theme.resolveAttribute(
                R.attr.talnenix_color_contentSecondary,
                tintValue,
                true
            )
            drawable.textColor = ColorStateList.valueOf(tintValue.data)
            drawable.updateTextColor()
            return CenteredImageSpan(drawable).also { newSpan ->
                this.infoIconSpan = newSpan
            }
        } else {
            return infoIconSpan
        }
    }

    /**
     * Starts an order for the chosen product under a forced loading dialog that PayCallbackImpl
     * hides.
     */
    fun startPay(
        payPlatform: TalneNixConstants.OwnPayPlatform?,
        bindId: String,
        product: ProductListData.ListData,
        isGiftOpen: Boolean
    ) {
        LoadingDialogHelper.forceShow(fragmentActivity, config.themePathInt)

        TalneNixConfig.pendingBindId = ""
        config.pointArgs.transferData["material_id"] = config.pointArgs.materialId
        config.pointArgs.transferData["model_id"] = config.pointArgs.modelId

        config.pointArgs.transferData["function_id"] = config.pointArgs.functionId
        config.pointArgs.transferData["source"] = config.pointArgs.source.toString()
        config.pointArgs.transferData["touch_type"] = config.pointArgs.touch.toString()
        config.pointArgs.transferData["location"] = config.pointArgs.location.toString()
        config.pointArgs.transferData["activity"] = config.pointArgs.activity
        // Custom parameters are added only for keys not already present, so the fixed fields above
        // take precedence in transferData.
        for ((key, value) in config.pointArgs.customParams) {
            if (!config.pointArgs.transferData.containsKey(key)) {
                config.pointArgs.transferData[key] = value
            }
        }

        // In transferData, is_retain comes from product.isRetain, 1 becoming "1" and anything else
        // "0".
        if (product.isRetain == 1) {
            config.pointArgs.transferData["is_retain"] = "1"
        } else {
            config.pointArgs.transferData["is_retain"] = "0"
        }

        // A separate per-order map sized for the custom parameters plus the fixed keys.
        val productIdentifyMapNew =
            ConcurrentHashMap<String, String>(config.pointArgs.customParams.size + 8)
        productIdentifyMapNew.put(
            "touch_type",
            config.pointArgs.touch.toString()
        )
        productIdentifyMapNew.put("material_id", config.pointArgs.materialId)
        productIdentifyMapNew.put("model_id", config.pointArgs.modelId)
        productIdentifyMapNew.put("location", config.pointArgs.location.toString())

        productIdentifyMapNew.put("function_id", config.pointArgs.functionId)
        productIdentifyMapNew.put("sub_period", product.subPeriod.toString())
        productIdentifyMapNew.put("product_type", product.productType.toString())
        productIdentifyMapNew.put("source", config.pointArgs.source.toString())
        productIdentifyMapNew.put("product_id", product.productId)
        productIdentifyMapNew.put("activity", config.pointArgs.activity)
        // Here is_retain is taken from view.isRetain, not from the product.
        productIdentifyMapNew.put("is_retain", view.isRetain.toString())
        // Custom parameters are copied last, so in this map they override any fixed key with the
        // same name, the reverse of transferData.
        productIdentifyMapNew.putAll(config.pointArgs.customParams)

        // Product list parameters always come from firstGroup, whatever tab is current.
        SubscribeAnalytics.putProductListParams(productIdentifyMapNew, firstGroup.data)
        // The cashier theme is set before the order request.
        TalneNix.setCashierTheme(config.themePathInt)
        LanveBexApiHelper.createSubProductOrder(
            fragmentActivity,
            product,
            bindId,
            config.pointArgs.transferData,
            PayCallbackImpl(product, fragmentActivity),
            appId,
            config.payCheckDelayTime,
            payPlatform,
            productIdentifyMapNew,
            isGiftOpen,
            config.pointArgs.traceId
        )
    }

    /**
     * Outcome of one tab's fetch during the all-tabs refresh; a failure is kept as a Result, not
     * thrown.
     */
    data class TabRefreshResult(
        val tabType: Int,
        val bizCode: String,
        val result: Result<ProductListsData>,
    )

    /**
     * Shows the loading dialog when the pay dialog opens, only if none exists, and hides it on
     * dismiss.
     */
    val payDialogCallback = object : TalneNix.PayDialogCallback {
        override fun onShow(context: Context) {
            MtssLog.info("LanveBexDialogPresenter", "showPayDialog")
            this@LanveBexPayWindowPresenter.showPayDialog()
        }

        override fun onDismiss(context: Context) {
            MtssLog.info("LanveBexDialogPresenter", "dismissPayDialog")
            LoadingDialogHelper.hide(fragmentActivity)
        }
    }
}

package com.renvozo.library.mtsubxml.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter
import com.renvozo.library.mtsubxml.ui.product.ProductActionListener
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.bean.GetValidContractData
import api.model.ProductListData
import api.model.ProgressCheckData
import api.model.VipInfoByEntranceData
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.api.PayUiCallback
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import subscription.config.TalneNixConfig

/**
 * The half-screen pay window: product tabs, the product list, the pay channels and the agreement.
 * It is a dialog fragment that [LanveBexPayWindowPresenter] (its presenter, which holds it as `view`)
 * fills and shows under the tag "LanveBexDialogFragment"; the listeners beside it read and set the
 * members below. [open] starts the presenter, which requests the vip info and products and then
 * shows the window.
 */
class TalnenixPaymentActivity(
    /** The activity the window is shown over (null once it is closed). */
    @JvmField var fragmentManager: FragmentActivity?,
    @JvmField val config: TalneNixWindowConfigForServe,
    /** The window's callback; null falls back to the one the config carries. */
    callback: TalneNixWindowHelper.VipWindowCallback?,
    /** The page's callback when an H5 script opens the window: it hears the pay flow after the window. */
    private val payCallback: PayUiCallback? = null,
) : DialogFragment(), PayUiCallback, ProductActionListener {

    /** The system recreates a shown window through this (rotation, a restored process); it closes in [onCreate]. */
    constructor() : this(null, TalneNixWindowConfigForServe(), null)

    @JvmField
    val callback: com.renvozo.library.mtsubxml.VipWindowCallback? = callback ?: config.vipWindowCallback

    val vipWindowCallback get() = callback

    @JvmField
    var presenter: LanveBexPayWindowPresenter? = fragmentManager?.let {
        LanveBexPayWindowPresenter(it, this, config, callback, this)
    }

    /** The tab shown now (1..3) and the tab a reload brings back. */
    @JvmField
    var currentTabType = 1

    @JvmField
    var pendingTab: LanveBexVisibleTab? = null

    /** The biz code the current tab's products are requested for. */
    var defaultBizCode: String = config.entranceBizCode

    /** 1: the first recharge product list, 2: the second (RechargeTypeToggleListener switches them). */
    @JvmField
    var rechargeType = 1

    @JvmField
    var showRights = false

    var isRetain = false

    var vipInfo: VipInfoByEntranceData? = null
        private set

    var contractInfo: GetValidContractData? = null
        private set

    /** The product chosen in the list, and the one kept for the pay that follows a bind. */
    var currentProduct: ProductListData.ListData? = null

    var pendingProduct: ProductListData.ListData? = null

    var pendingGroup: ProductListData.ListData?
        get() = pendingProduct
        set(value) {
            pendingProduct = value
        }

    var lastProductId: String = ""

    /** The pay channel marked selected, and its state (1: selected). */
    var selectedPlatform: TalneNixConstants.OwnPayPlatform? = null

    var platformState = 0

    /** Which agreement the agreement dialog confirms, and the three agreement check marks. */
    var checkTarget = 1

    var agreeFlag1 = false

    var agreeFlag2 = false

    var agreeFlag3 = false

    // Views of the window's layout, bound once it is created.
    var backButton: android.widget.ImageView? = null

    var loadingOverlay: View? = null

    var pageView: View? = null

    var anchorView: View? = null

    var headerView: View? = null

    var agreementIcon: TextView? = null

    var touchMaskView: View? = null

    var productSection: View? = null

    /** The banner carousel of the current tab. */
    var bannerAdapter: LanveBexBannerController? = null

    /** The height animation of the scroll area, and the pre-draw listener that starts it. */
    var heightAnimator: ValueAnimator? = null

    var pendingPreDraw: PreDrawHeightListener? = null

    val payPresenter get() = presenter

    /** The presenter under the names the pay callbacks use. */
    val dialogPresenter get() = presenter

    val host get() = presenter

    /** The current tab's biz code, as the events report it. */
    val tabCode: String get() = defaultBizCode

    /** Where the last product choice came from ("popup", ...), for the pay events. */
    var clickSource = ""

    var clickExtra = ""

    var clickProductId = ""

    val payUiCallback: PayUiCallback get() = this

    /**
     * Starts the window: the presenter loads the vip info, and the entrance's marketing data, which
     * shows the window once it is in (ConfigRequestCallback); the window then loads its products.
     */
    fun open() {
        val presenter = presenter ?: return
        presenter.showPayDialog()
        presenter.requestVipInfo(true, presenter.getOwnPayPlatform())
        LanveBexApiHelper.requestMarketingModuleDataTyped(
            config.appId, ConfigRequestCallback(presenter), defaultBizCode, config.vipGroupId, config.pointArgs.traceId
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored window has lost its activity, presenter and callbacks, so it closes as the loading dialog does.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.talnenix_vip__dialog_vip_sub_pay_window, container, false)

    /** Binds the window's views, its product list (the presenter fills it) and its buttons. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = presenter ?: return
        pageView = view
        headerView = view.findViewById(R.id.talnenix_vip__v_vip_sub_sticky_header_background)
        anchorView = view.findViewById(R.id.talnenix_vip__cl_vip_sub_dialog_card)
        touchMaskView = view.findViewById(R.id.talnenix_vip__v_vip_sub_touch_mask)
        productSection = view.findViewById(R.id.talnenix_vip__nsv_vip_sub_dialog)
        loadingOverlay = view.findViewById(R.id.talnenix_vip__v_vip_sub_loading)
        agreementIcon = view.findViewById(R.id.talnenix_vip__iv_vip_protocol_agreement)
        backButton = view.findViewById<ImageView>(R.id.talnenix_vip__iv_vip_sub_close).apply {
            setOnClickListener { closeWindow() }
        }
        touchMaskView?.setOnClickListener { closeWindow() }
        dialog?.setOnKeyListener(BackKeyListener(this))
        val list = view.findViewById<RecyclerView>(R.id.talnenix_activity_nonmerber_rv)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = LanveBexProductAdapter(list, this).also { presenter.productAdapter = it }
        // The tab labels show the tabs that hold products; one tab or none shows no labels.
        val tabs = presenter.buildTabRefreshList()
        val labels = listOf<TextView>(view.findViewById(R.id.talnenix_vip__tv_option1),
            view.findViewById(R.id.talnenix_vip__tv_option2), view.findViewById(R.id.talnenix_vip__tv_option3))
        labels.forEachIndexed { index, label ->
            label.text = tabs.getOrNull(index)?.category?.categoryName.orEmpty()
            label.visibility = if (tabs.size > 1 && index < tabs.size) View.VISIBLE else View.GONE
        }
        labels[0].setOnClickListener(FirstTabClickListener(tabs, this, labels[0], labels[1], labels[2]))
        labels[1].setOnClickListener(SecondTabClickListener(tabs, this, labels[0], labels[1], labels[2]))
        labels[2].setOnClickListener(ThirdTabClickListener(tabs, this, labels[0], labels[1], labels[2]))
        agreementIcon?.setOnClickListener { it.isSelected = !it.isSelected }
        view.findViewById<View>(R.id.talnenix_vip__tv_vip_sub_product_submit2).setOnClickListener {
            performPay(currentProduct ?: presenter.productAdapter?.findSelectedProduct())
        }
        presenter.refreshProducts(null, true)
    }

    override fun onSelect(item: ProductListData.ListData, position: Int, fromNumberSelector: Boolean) = selectProduct(item)

    override fun onIncrease(item: ProductListData.ListData, position: Int) {}

    override fun onDecrease(item: ProductListData.ListData, position: Int) {}

    override fun onRefresh() {}

    fun applyThemePath(themePath: Int) {
        setStyle(STYLE_NO_FRAME, themePath)
    }

    fun setVipInfo(info: VipInfoByEntranceData?) {
        vipInfo = info
    }

    fun setContractInfo(data: GetValidContractData?) {
        contractInfo = data
    }

    fun buildProductState(product: ProductListData.ListData): ProductListData.ListData = product

    fun setSelectedProduct(product: ProductListData.ListData?) {
        currentProduct = product
    }

    /** Marks the pay channel chosen for the next pay. */
    fun markSelected(platform: TalneNixConstants.OwnPayPlatform, state: Int) {
        selectedPlatform = platform
        platformState = state
    }

    /** Starts the order for [product] on [platform] once the account is bound ([bindId]). */
    fun startPayment(
        platform: TalneNixConstants.OwnPayPlatform,
        bindId: String,
        product: ProductListData.ListData,
        isGiftOpen: Boolean,
    ) {
        lastProductId = product.productId
        presenter?.startPay(platform, bindId, product, isGiftOpen)
    }

    fun startBindPay(
        platform: TalneNixConstants.OwnPayPlatform,
        bindId: String,
        product: ProductListData.ListData,
        isGiftOpen: Boolean,
    ) = startPayment(platform, bindId, product, isGiftOpen)

    /** Chooses [product] in the list and shows it as the product to pay. */
    fun selectProduct(product: ProductListData.ListData) {
        val adapter = presenter?.productAdapter
        val index = adapter?.indexOfProduct(product.productId) ?: -1
        if (adapter != null && index >= 0) {
            adapter.selectedProductId = product.productId
            adapter.notifyDataSetChanged()
        }
        setSelectedProduct(product)
    }

    /** Takes the list's selection (or [product]) as the current product; [notify] redraws the list. */
    fun updateProductSelection(product: ProductListData.ListData?, notify: Boolean) {
        val adapter = presenter?.productAdapter
        setSelectedProduct(product ?: adapter?.findSelectedProduct())
        if (notify) adapter?.notifyDataSetChanged()
    }

    /** Shows [tabType]'s banners and its horizontal banner in the carousel. */
    fun refreshBanners(tabType: Int) {
        val presenter = presenter ?: return
        bannerAdapter?.bindBanners(presenter.getTabProducts(tabType), benefit = presenter.getTabBanner(tabType))
    }

    /** The pay button pays for the list's selection once the products are loaded. */
    fun refreshPayButton(activity: FragmentActivity, animate: Boolean) = updateProductSelection(null, false)

    /**
     * The agreement is confirmed: the order is bound to the account the subscription is made for,
     * which [onBindId] receives (empty when there is none, and then no pay starts): the signed-in
     * user's id, else the SDK's default account, as the contract query picks it.
     */
    fun confirmAgreement(
        activity: FragmentActivity?,
        platform: TalneNixConstants.OwnPayPlatform,
        product: ProductListData.ListData,
        onBindId: (String?) -> Any?,
        reopen: Boolean,
    ) {
        pendingProduct = product
        val loginId = app.account.AccountServiceImpl.getUserId().takeIf { app.account.AccountServiceImpl.isLoggedIn() }
        onBindId(loginId?.ifBlank { null } ?: account.AccountHelper.getAccountId())
    }

    /** Pays for [product] on [platform]: the agreement, then the order. */
    fun submitPayment(
        activity: FragmentActivity?,
        platform: TalneNixConstants.OwnPayPlatform,
        product: ProductListData.ListData,
        onComplete: Function1<Any?, Any?>?,
        fromRetry: Boolean,
    ) {
        setSelectedProduct(product)
        confirmAgreement(activity, platform, product, PayWindowSubmitCallback(platform, this, product, fromRetry), fromRetry)
    }

    fun launchPayment(
        activity: FragmentActivity?,
        platform: TalneNixConstants.OwnPayPlatform,
        product: ProductListData.ListData,
        onComplete: Function1<Any?, Any?>?,
        fromRetry: Boolean,
    ) = submitPayment(activity, platform, product, onComplete, fromRetry)

    /** Pays again for the current product on [platform] (after a failed or dismissed pay). */
    fun retryPayment(platform: TalneNixConstants.OwnPayPlatform, mode: Int, forceRefresh: Boolean) {
        val product = currentProduct ?: presenter?.productAdapter?.findSelectedProduct() ?: return
        submitPayment(fragmentManager, platform, product, null, true)
    }

    /** Pays for [product] on the selected pay channel. */
    fun performPay(product: ProductListData.ListData?) {
        val platform = selectedPlatform ?: presenter?.getOwnPayPlatform() ?: return
        product ?: return
        submitPayment(fragmentManager, platform, product, null, false)
    }

    fun hideLoading() {
        loadingOverlay?.visibility = View.GONE
    }

    /** The scroll area reached its new height: the pending pre-draw and animation are done. */
    fun onLayoutFinished() {
        pendingPreDraw = null
        heightAnimator = null
    }

    /** Reloads the tab that failed to load. */
    fun retryLoad() {
        loadTab(pendingTab, 1)
    }

    /** Loads [tab]'s products (the current tab when null) and makes it the current tab. */
    fun loadTab(tab: LanveBexVisibleTab?, mode: Int, force: Boolean = false, onComplete: (() -> Unit)? = null) {
        if (tab != null) {
            currentTabType = tab.tabType
            defaultBizCode = tab.category.entranceBizCode.ifBlank { defaultBizCode }
        }
        pendingTab = tab
        presenter?.refreshProducts(onComplete, mode == 1, force)
    }

    /** Forgets the tab state before another tab is chosen; [keepProduct] keeps the chosen product. */
    fun resetTabState(keepProduct: Boolean) {
        pendingTab = null
        if (!keepProduct) {
            currentProduct = null
            pendingProduct = null
        }
    }

    fun refreshTabs(activity: FragmentActivity, refreshAll: Boolean) {
        if (TalneNixConfig.disabled) return
        fragmentManager = activity
        presenter?.refreshProducts(null, false, refreshAll)
    }

    /** Closes the window and tells the callback. */
    fun closeWindow() {
        if (isAdded) dismissAllowingStateLoss()
        onDismiss()
    }

    override fun onLoading() {
        loadingOverlay?.visibility = View.VISIBLE
        payCallback?.onLoading()
    }

    override fun onResult(result: ProgressCheckData?, productInfo: ProductListData.ListData?) {
        hideLoading()
        payCallback?.onResult(result, productInfo)
    }

    override fun onCancel() {
        hideLoading()
        payCallback?.onCancel()
    }

    override fun onFail() {
        hideLoading()
        payCallback?.onFail()
    }

    override fun onDismiss() {
        presenter?.destroyed = true
        fragmentManager = null
        payCallback?.onDismiss()
        // The window's caller hears that it closed, as the member and non-member windows tell theirs
        // when they finish.
        callback?.onDismiss()
    }

    companion object {

        /** Shows [tabType] as chosen among the three tab labels and makes it the current tab. */
        @JvmStatic
        fun applyTabSelection(
            tabs: List<LanveBexVisibleTab>,
            owner: TalnenixPaymentActivity,
            first: TextView?,
            second: TextView?,
            third: TextView?,
            tabType: Int,
        ) {
            owner.currentTabType = tabType
            owner.pendingTab = tabs.firstOrNull { it.tabType == tabType }
            listOf(first, second, third).forEachIndexed { index, label ->
                label?.isSelected = index + 1 == tabType
            }
        }

        /** The Java callers' form of [loadTab] with its defaults: [defaults] bit 2 and 3 leave force and onComplete at theirs. */
        @JvmStatic
        fun loadTab(
            window: TalnenixPaymentActivity,
            tab: LanveBexVisibleTab?,
            mode: Int,
            force: Boolean,
            onComplete: (() -> Unit)?,
            defaults: Int,
        ) {
            window.loadTab(
                tab,
                mode,
                if (defaults and 4 != 0) false else force,
                if (defaults and 8 != 0) null else onComplete,
            )
        }

        /** The Java callers' form of [retryPayment]; their last two arguments are Kotlin's default-argument bridge. */
        @JvmStatic
        fun requestPayment(
            window: TalnenixPaymentActivity,
            platform: TalneNixConstants.OwnPayPlatform,
            mode: Int,
            forceRefresh: Boolean,
            unused: Any?,
            defaults: Int,
        ) = window.retryPayment(platform, mode, forceRefresh)

        @JvmStatic
        fun setPlatformState(window: TalnenixPaymentActivity, platform: TalneNixConstants.OwnPayPlatform, state: Int) =
            window.markSelected(platform, state)

        /** Lets the scroll area size itself again after an animated height. */
        @JvmStatic
        fun clearScrollLock(scrollView: NestedScrollView) {
            val params = scrollView.layoutParams ?: return
            params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            scrollView.layoutParams = params
        }

        /**
         * Keeps the header where it was while the height changes: it is moved by the part of the
         * distance between its old top ([previousTop]) and its new top ([headerTop]) still to go.
         */
        @JvmStatic
        fun applyAnchorShift(previousTop: Int?, headerTop: Int?, window: TalnenixPaymentActivity, fraction: Float) {
            val header = window.headerView ?: return
            header.translationY = if (previousTop == null || headerTop == null) {
                0f
            } else {
                (previousTop - headerTop) * (1f - fraction)
            }
        }

        @JvmStatic
        fun updateForFraction(previousTop: Int?, headerTop: Int?, window: TalnenixPaymentActivity, fraction: Float) =
            applyAnchorShift(previousTop, headerTop, window, fraction)
    }
}

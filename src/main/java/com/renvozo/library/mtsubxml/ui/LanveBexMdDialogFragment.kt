package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import api.model.ProductListData
import api.model.VipInfoByEntranceData
import app.billing.util.ConfirmAction
import app.talnenix.binding.VipCenterBinding
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.h5.script.PurchaseDialogScriptCallback
import com.renvozo.library.mtsubxml.h5.script.TalneNixShowPurchaseDialogScript
import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter
import com.renvozo.library.mtsubxml.ui.product.ProductActionListener
import com.renvozo.library.mtsubxml.widget.ConfirmDialog
import com.renvozo.library.talnenix.bean.GetValidContractData
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import pricing.PriceFormatter

/**
 * The purchase window a page opens (TalneNixShowPurchaseDialogScript): the subscription and the
 * points products of the category group, the user's membership and balance, the agreement mark
 * and the pay button. Its [presenter] loads the products, pays and keeps the membership, contract
 * and balance in step; ProductListCallback shows the window once the categories are in.
 * [scriptHandler] answers the page.
 */
class LanveBexMdDialogFragment(
    /** The activity the window is shown over (null once it is closed). */
    @JvmField var attachedActivity: FragmentActivity?,
    @JvmField val config: TalneNixWindowConfigForServe,
    @JvmField val scriptHandler: PurchaseDialogScriptCallback,
) : DialogFragment(), ProductActionListener {

    /**
     * The system recreates a shown window through this (rotation, a restored process); it closes in
     * [onCreate], and its script has no page to answer (a script with no activity sends nothing).
     */
    constructor() : this(null, TalneNixWindowConfigForServe(), PurchaseDialogScriptCallback(
        TalneNixShowPurchaseDialogScript(null, null, null), TalneNixShowPurchaseDialogScript.Model()
    ))

    lateinit var binding: VipCenterBinding

    @JvmField
    var presenter: LanveBexDialogPresenter? = attachedActivity?.let {
        LanveBexDialogPresenter(it, this, config, config.vipWindowCallback, scriptHandler)
    }

    /** The product a bind or a confirmation keeps for the pay that follows it. */
    @JvmField
    var selectedProduct: ProductListData.ListData? = null

    /** The pay channel marked chosen, and its state (1: chosen). */
    var selectedPlatform: TalneNixConstants.OwnPayPlatform? = null
        private set

    var platformState = 0
        private set

    /** The views that hold the agreement badges (DialogTaskRunnable counts their lines). */
    @JvmField
    var protocolLayout: View? = null

    @JvmField
    var protocolExplainLayout: View? = null

    /** The banner area above the products; only while both categories have banners. */
    var exposureTracker: LanveBexBannerController? = null

    /** Whether the banner image and its icon show above the products. */
    var showExtraViews = false

    /** Where the balance request comes from: the window's page and its address. */
    var pageSource = ""

    var webUrl = ""

    var vipInfo: VipInfoByEntranceData? = null
        private set

    var contractInfo: GetValidContractData? = null
        private set

    val vipWindowCallback get() = config.vipWindowCallback

    val h5Script get() = scriptHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, config.themePathInt)
        // A restored window has lost its activity, presenter and the page's callback, so it closes as the loading dialog does.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VipCenterBinding.inflate(inflater, container, false)
        protocolLayout = binding.firstBlock
        protocolExplainLayout = binding.linearThree
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = presenter ?: return
        val adapter = LanveBexProductAdapter(binding.listOne, this)
        presenter.productAdapter = adapter
        binding.listOne.layoutManager = LinearLayoutManager(view.context)
        binding.listOne.adapter = adapter
        binding.iconOne.setOnClickListener { close() }
        binding.dividerFive.setOnClickListener { close() }
        binding.compatContainer.setOnClickListener {
            binding.iconTwo.isSelected = !binding.iconTwo.isSelected
            binding.iconTwo.text = if (binding.iconTwo.isSelected) getString(R.string.talnenix_checkMarkBold) else ""
            if (binding.iconTwo.isSelected) hideAgreementTips()
        }
        binding.textFour.setOnClickListener { requestPay(null, true) }
        presenter.reloadProductList {
            adapter.findSelectedProduct()?.let {
                bindPriceTexts(it)
                bindProtocolSection(it)
            }
        }
        presenter.refreshVirtualCurrencyBalance(false, null)
        binding.root.post(DialogTaskRunnable(this, 0))
    }

    override fun onSelect(item: ProductListData.ListData, position: Int, fromNumberSelector: Boolean) {
        bindPriceTexts(item)
        bindProtocolSection(item)
    }

    override fun onIncrease(item: ProductListData.ListData, position: Int) {}

    override fun onDecrease(item: ProductListData.ListData, position: Int) {}

    override fun onRefresh() {}

    /**
     * The pay button: pays for the product chosen in the list on [platform] (the product's own
     * channel when null), once the agreement is marked; otherwise the agreement tip shows.
     */
    fun requestPay(platform: TalneNixConstants.OwnPayPlatform?, fromButton: Boolean) {
        val presenter = presenter ?: return
        val product = presenter.productAdapter?.findSelectedProduct() ?: return
        if (!binding.iconTwo.isSelected) {
            binding.linearOne.visibility = View.VISIBLE
            binding.linearOne.postDelayed({ if (isAdded) hideAgreementTips() }, 2000L)
            return
        }
        val payPlatform = platform ?: presenter.getOwnPayPlatform() ?: return
        val activity = findFragmentActivity() ?: attachedActivity ?: return
        submitProductPayment(activity, payPlatform, product, PaymentSubmitCallback(payPlatform, this, product, !fromButton), false)
    }

    /** Pays for [product]: the order is bound to the account the subscription is made for, which [onBindId] receives. */
    fun submitProductPayment(
        activity: FragmentActivity?,
        platform: TalneNixConstants.OwnPayPlatform,
        product: ProductListData.ListData,
        onBindId: Function1<String?, Any?>?,
        fromRetry: Boolean,
    ) {
        selectedProduct = product
        onBindId?.invoke(account.AccountHelper.getAccountId())
    }

    /**
     * The last step before the order: a product whose promotion the account no longer holds asks
     * first ([TalneNixPayScript]'s notice); otherwise the pay starts through [OwnPayCallback].
     */
    fun showRestrictionDialog(
        platform: TalneNixConstants.OwnPayPlatform,
        bindId: String,
        product: ProductListData.ListData,
        needConfirm: Boolean,
    ) {
        val pay = OwnPayCallback(this, bindId, platform, needConfirm, product)
        val authority = product.promotionAuthority
        val activity = findFragmentActivity()
        if (authority == null || activity == null) {
            pay.onConfirm()
            return
        }
        ConfirmDialog.ConfirmDialogBuilder(activity)
            .setCancelable(false)
            .setTitle(authority.mainTipText)
            .setCompact(false)
            .setMessage(authority.secondTipText)
            .setMessageTextSize(14)
            .setPositiveListener(authority.buttonText, ConfirmAction(pay))
            .create(config.themePathInt).show()
    }

    /** Shows [product]'s price, and the price-from label of a lifetime product. */
    fun bindPriceTexts(product: ProductListData.ListData) {
        binding.textTwo.text = PriceFormatter.formatPrice(product)
        binding.marqueeThree.text = product.productName
    }

    /** Shows [product]'s agreement note under the products. */
    fun bindProtocolSection(product: ProductListData.ListData) {
        binding.textThree.text = product.productDesc
    }

    /** Shows the user's membership above the products. */
    fun bindUserInfo(info: VipInfoByEntranceData) {
        vipInfo = info
        binding.textOne.text = getString(
            if (info.vipInfo?.isVip == true) R.string.talnenix_vip__dialog_vip_sub_user_msg
            else R.string.talnenix_vip__function_dialog_title
        )
    }

    fun onValidContractChanged(data: GetValidContractData?) {
        contractInfo = data
    }

    fun setVipSectionVisible(visible: Boolean) {
        binding.footerLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun hideAgreementTips() {
        binding.linearOne.visibility = View.GONE
    }

    /** Closes the window: the page hears that it was closed. */
    fun close() {
        scriptHandler.onCancel()
        vipWindowCallback?.onClose()
        dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        attachedActivity = null
        super.onDestroy()
    }

    companion object {
        /** Marks [platform] chosen for the next pay ([state] 1: chosen). */
        @JvmStatic
        fun selectPlatform(fragment: LanveBexMdDialogFragment, platform: TalneNixConstants.OwnPayPlatform, state: Int) {
            fragment.selectedPlatform = platform
            fragment.platformState = state
        }
    }
}
